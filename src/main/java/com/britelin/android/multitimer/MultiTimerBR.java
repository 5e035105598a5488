/*
 * Starts the timer service whenever this receiver gets a broadcast and the service is not already
 * running. It finds out by scanning the running services for the MultiTimerService class name. If
 * it had to start the service and the message is an inc_widget_timer_id request, it re-sends the
 * intent under the service-only action.
 */
package com.britelin.android.multitimer;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MultiTimerBR extends BroadcastReceiver{   
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
	    boolean serviceRunning = false;
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running service, and the match is on the fully
	    // qualified class name, so renaming or moving the service class means updating that
	    // string.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if ("com.britelin.android.multitimer.MultiTimerService".equals(service.service.getClassName())) {
	            serviceRunning = true;
	            break;
	        }
	    }
		
	    try
	    {
		    if (!serviceRunning)
		    {
				Intent serviceIntent = new Intent(context, MultiTimerService.class);
				context.startService(serviceIntent);
		    }
	    }
	    catch (Exception e)
	    {
		    
	    }
	    
	    // A freshly started service has not registered its receiver yet, so forward the message to it
	    if (!serviceRunning && intent.getAction().equalsIgnoreCase("com.britelin.android.multitimer.SERVICE_MESSAGE"))
	    {
	    	Bundle data = intent.getExtras();
	    	if (data != null)
	    	{
	    		String action = data.getString("action");

	    		if (action.equalsIgnoreCase("inc_widget_timer_id"))
	    		{
	    	    	// The same intent, extras included, is re-broadcast with only its action
	    	    	// swapped; other actions that arrive while the service is not running are not
	    	    	// forwarded.
	    	    	intent.setAction("com.britelin.android.multitimer.SERVICE_MESSAGE_FOR_SERVICE_RECEIVER_ONLY");
	    	    	context.sendBroadcast(intent);
	    		}
	    	}
	    }
	        		    
	}

}
