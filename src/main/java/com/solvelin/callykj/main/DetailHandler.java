/*
 * Turns message code 1, the code DetailCloseReceiver posts after 300 ms, into a fade-out close of
 * the detail activity; other codes are ignored.
 */
package com.solvelin.callykj.main;

import android.os.Handler;
import android.os.Message;

class DetailHandler extends Handler {
	
	final DetailActivity activity;
	
	DetailHandler(DetailActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
        	activity.closeWithFade();
        	break;
        }
    }
}
