/*
 * Reacts to the "Close" broadcast by blocking further clicks in the content screen. After 300 ms
 * it sends message code 1 to the activity's handler, the code that ContentShowHandler maps to
 * closeWithFade.
 */
package com.solvelin.callykj.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseReceiver extends BroadcastReceiver
{
	final ContentShowActivity activity;
	
	CloseReceiver(ContentShowActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if (action.equals("Close"))
		{	
			activity.clickEnabled = false;
			activity.handler.sendEmptyMessageDelayed(1, 300);
		}
	}
}
