/*
 * Runs the content screen's fade-out close on the handler's thread when message code 1 arrives;
 * other codes are ignored.
 */
package com.solvelin.callykj.main;

import android.os.Handler;
import android.os.Message;

class ContentShowHandler extends Handler
{
	final ContentShowActivity activity;
	
	ContentShowHandler(ContentShowActivity activity)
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
				activity.closeWithFade();
				break;
		}
	}
}
