/*
 * Closes the search activity as soon as the "Close" broadcast arrives, with no delay and no click
 * blocking, unlike the detail receiver.
 */
package com.solvelin.callykj.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SearchCloseReceiver extends BroadcastReceiver {
	
	final SearchActivity activity;
	
	SearchCloseReceiver(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("Close")){
			activity.close();
		}
	}
}
