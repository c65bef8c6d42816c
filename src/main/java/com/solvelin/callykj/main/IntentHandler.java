/*
 * Starts the Intent carried in the obj of a code-1 message from the main screen, with a fade-in
 * enter animation and no exit animation; other codes are ignored.
 */
package com.solvelin.callykj.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class IntentHandler extends Handler
{
	final CallyKjActivity activity;
	
	IntentHandler(CallyKjActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				Intent intent = (Intent)msg.obj;
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_fade_in, 0);
			
				break;
		}
	}

}
