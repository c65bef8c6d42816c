/*
 * On a "Close" broadcast, clears the detail activity's clickEnabled flag and posts message 1 to
 * its handler to run 300 ms later.
 */
package com.solvelin.callykj.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DetailCloseReceiver extends BroadcastReceiver {
	
	final DetailActivity activity;
	
	DetailCloseReceiver(DetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("Close")){
			activity.clickEnabled = false;
			activity.handler.sendEmptyMessageDelayed(1, 300);
		}
	}
}
