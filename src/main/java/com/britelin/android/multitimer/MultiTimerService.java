/*
 * Keeps a list of countdown and other timers in a background service, saves them to the
 * GeneralPrefs file and runs them. onCreate loads the list from indexed preference keys, shows the
 * ongoing notification, starts a TimerTicker that runs once a second, and registers a receiver for
 * widget commands. Each change goes through saveTimers, which rewrites the preferences, broadcasts
 * a TIMERS_INFO_BUNDLE intent and refreshes the notification. Widgets are tied to timers by uuid,
 * stored as "key_widget_id" plus widget id in the separate "pref" file. Bound clients reach the
 * same instance and list through LocalBinder.
 */
package com.britelin.android.multitimer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import app.timers.ui.RingtonePlayer;
import app.timers.ui.TimerEntry;

public class MultiTimerService extends Service
{
	public static boolean serviceRunning = false;	
	/**
	 * Counts consecutive ticks with no running timer; being static it lives in the process rather
	 * than the instance, and it resets on any tick that finds a running timer, or when it reaches
	 * 30.
	 */
	public static int idleTicks = 0;	
	/**
	 * Created in onCreate and set to null in onDestroy; its handler holds the pending one-second
	 * callback.
	 */
	private TimerTicker ticker;
	/**
	 * The ticker and the receiver both touch this list on the main thread, because the ticker's
	 * Handler is created during onCreate and the receiver is registered without a scheduler
	 * handler.
	 */
	public ArrayList<TimerEntry> timers = new ArrayList<TimerEntry>();
	MultiTimerServiceBroadcastReceiver messageReceiver = new MultiTimerServiceBroadcastReceiver();



	@Override
	public IBinder onBind(Intent intent) 
	{
		// binder is a field initialized when the instance is built, so it exists before any client
		// binds; this only works for clients in the same process, since they cast it to
		// LocalBinder.
		return binder;
	}

	@Override	
	public void onRebind(Intent intent)
	{
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() 
	{
		timers.clear();
		
		SharedPreferences settings = getSharedPreferences("GeneralPrefs", Context.MODE_PRIVATE);
		// Stored timers use keys suffixed with their index, 0 to timerCount-1, as written by
		// saveTimers.
		int count = settings.getInt("timerCount", 0);
		
		for (int i = 0; i < count; i++)
		{
			try
			{
				TimerEntry timer = new TimerEntry();
				// valueOf throws on a name it does not recognise; the catch below then drops only
				// that timer, and loading goes on with the next index.
				timer.mode = TimerEntry.TimerMode.valueOf(settings.getString("mode" + i, "timer"));
				timer.state = TimerEntry.TimerState.valueOf(settings.getString("state" + i, "running"));
				timer.caption = settings.getString("caption" + i,  "untitled");
				timer.durationSeconds = settings.getInt("durationInSeconds" + i, 0);
				timer.remainingSeconds = settings.getInt("remainingSeconds" + i, 0);
				timer.uuid = settings.getString("uuid" + i, "");
				// An entry saved without a uuid gets a random one, so widgets can still look it
				// up; it is persisted on the next saveTimers.
				if (timer.uuid.equals("")) timer.uuid = UUID.randomUUID().toString();
				
				int year = settings.getInt("endDate_year" + i, 0);
				int month = settings.getInt("endDate_month" + i, 0);
				int day = settings.getInt("endDate_day" + i, 0);
				int hour = settings.getInt("endDate_hour" + i, 0);
				int minute = settings.getInt("endDate_minute" + i, 0);
				int second = settings.getInt("endDate_second" + i, 0);
				Calendar cal = Calendar.getInstance();
				// The month is kept in Calendar's zero-based form on both the save and load sides,
				// so a stored 0 means January; set() leaves the milliseconds of the current time
				// in place.
				cal.set(year, month, day, hour, minute, second);		
				timer.finishDate = cal;
				
				timers.add(timer);
			}
			catch (Exception e)
			{
			}
		}
		
		updateNotification(this);				
		
		ticker = new TimerTicker(this);
		// run() is called directly, so the first tick happens at once during onCreate; after that
		// the ticker reposts itself every 1000 ms through its handler.
		ticker.run();	
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.britelin.android.multitimer.SERVICE_MESSAGE");
		filter.addAction("com.britelin.android.multitimer.SERVICE_MESSAGE_FOR_SERVICE_RECEIVER_ONLY");
		// The permission argument means only senders holding that permission can deliver these
		// actions to the service.
		registerReceiver(messageReceiver, filter, "com.britelin.android.multitimer.permission.SERVICE_MESSAGE", null);
	}
		

	@Override
	public void onDestroy() 
	{
		// Without removing the pending callback the ticker would keep reposting itself and working
		// on a destroyed service.
		ticker.handler.removeCallbacks(ticker);
		ticker = null;
		
		unregisterReceiver(messageReceiver);
	}
	
	/**
	 * Rewrites the whole GeneralPrefs file from the in-memory list, then broadcasts timer info and
	 * refreshes the notification. editor.clear() first drops keys with indices past the new size;
	 * for example, after deleting one of five timers no index 4 keys are left behind, and
	 * timerCount becomes 4. commit writes synchronously, so the file is current before the
	 * broadcast goes out.
	 */
	public final void saveTimers()
	{		
		SharedPreferences settings = getSharedPreferences("GeneralPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();        			
		editor.clear();
		
		for (int i = 0; i < timers.size(); i++)
		{
			TimerEntry timer = timers.get(i);			
			editor.putString("mode" + i, timer.mode.toString());
			editor.putString("state" + i, timer.state.toString());
			editor.putString("caption" + i, timer.caption.toString());
			
			editor.putInt("endDate_year" + i, timer.finishDate.get(Calendar.YEAR));
			editor.putInt("endDate_month" + i, timer.finishDate.get(Calendar.MONTH));
			editor.putInt("endDate_day" + i, timer.finishDate.get(Calendar.DAY_OF_MONTH));
			editor.putInt("endDate_hour" + i, timer.finishDate.get(Calendar.HOUR_OF_DAY));
			editor.putInt("endDate_minute" + i, timer.finishDate.get(Calendar.MINUTE));
			editor.putInt("endDate_second" + i, timer.finishDate.get(Calendar.SECOND));
			
			editor.putInt("durationInSeconds" + i, timer.durationSeconds);
			editor.putInt("remainingSeconds" + i, timer.remainingSeconds);
			editor.putString("uuid" + i, timer.uuid);
		}
		
		editor.putInt("timerCount", timers.size());
		editor.commit();
		
		broadcastTimersInfo();
		updateNotification(this);		
	}
	
	/**
	 * Shows one ongoing notification, id 0, whose title lists the captions of RUNNING timers, or
	 * removes it when there are none or the user turned it off. Any exception is swallowed, so a
	 * failure leaves the previous notification as it was.
	 */
	public static void updateNotification(MultiTimerService context)
	{		
		try
		{
		    NotificationManager myNotificationManager = (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		    
			boolean showOngoingNotification = prefs.getBoolean("showOngoingNotification", true);	
			if (!showOngoingNotification)
			{				
			    myNotificationManager.cancel(0);				    
			    return;
			}
			
			String text = "";
			for (TimerEntry timer : context.timers)
			{	
				if (timer.state == TimerEntry.TimerState.RUNNING)
				{
					text += timer.caption + ", ";
				}
			}
			
			if (text.length() > 0)
			{				
				// Strips the trailing ", "; for example, running timers "Tea" and "Eggs" give
				// "Tea, Eggs, ", which becomes "Tea, Eggs".
				text = text.substring(0, text.length() - 2);
				Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon128);			
				Notification myNotification = new Notification.Builder(context.getApplicationContext()).setContentTitle(text).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon_small).setLargeIcon(bm).getNotification();
				
				Intent notificationIntent = new Intent(context, Timers.class);            
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        // A random request code with FLAG_CANCEL_CURRENT replaces any earlier
		        // PendingIntent, so the tap always opens the Timers activity with the current
		        // flags.
		        PendingIntent contentIntent = PendingIntent.getActivity(context, new Random(System.currentTimeMillis()).nextInt(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);	        
		        myNotification.setLatestEventInfo(context,context.getResources().getString(R.string.appName) + " " + context.getResources().getString(R.string.active_timers), text, contentIntent);		        	        
		        // FLAG_ONGOING_EVENT keeps the user from swiping it away; only cancel(0) removes
		        // it.
		        myNotification.flags |= Notification.FLAG_ONGOING_EVENT;		        
			    
			    myNotificationManager.notify(0, myNotification);
			}
			else
			{
			    myNotificationManager.cancel(0);
			}			
		}
		catch (Exception e)
		{}
	}
	
	public final class LocalBinder extends Binder
	{
		/**
		 * Returns the outer service instance itself, so a bound client works on the same timers
		 * list the ticker uses.
		 */
		public MultiTimerService getServiceFromBinder()
		{
			return MultiTimerService.this;
		}
	}
	
	/**
	 * Handles widget commands. start_pause_from_widget and stop_from_widget arrive only under
	 * SERVICE_MESSAGE, while inc_widget_timer_id and request_widget_update are accepted under both
	 * the public and the service-only action. A widget whose id has no stored uuid falls back to
	 * the first timer, and only TIMER-mode entries react to start, pause or stop.
	 */
	public class MultiTimerServiceBroadcastReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction().equalsIgnoreCase("com.britelin.android.multitimer.SERVICE_MESSAGE"))
			{				
		    	Bundle data = intent.getExtras();
		    	if (data != null)
		    	{
		    		String action = data.getString("action");
		    		
		    		if (action.equalsIgnoreCase("start_pause_from_widget"))
		    		{
		    			// A widget id of 0 is treated as absent, and the message is then ignored.
		    			int widgetId = data.getInt("widget_id", 0);
		    			if (widgetId != 0)
		    			{
		    				SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		    				String uuid = preferences.getString("key_widget_id" + widgetId, "");
		    				
		    				TimerEntry timer = null;
		    				
		    				if (uuid.equals(""))
		    				{
		    					if (timers.size() > 0) timer = timers.get(0);
		    				}
		    				else
		    				{
		    					timer = findTimerByUuid(uuid);
		    				}
		    				   					
							// A uuid that no longer matches any timer gives null, so the command
							// is silently dropped.
							if ((timer != null) && (timer.mode == TimerEntry.TimerMode.TIMER))
							{				
								if (timer.state == TimerEntry.TimerState.RUNNING)
								{
									timer.state = TimerEntry.TimerState.PAUSED;
									
									Calendar now = Calendar.getInstance();
									// Integer division truncates: a finish 90.7 s away leaves 90
									// remaining, and a finish already past is clamped to 0.
									long time = ((timer.finishDate.getTimeInMillis() - now.getTimeInMillis()) / 1000);
									if (time < 0) time = 0;
									timer.remainingSeconds = (int)time;									
								}
								else
								if (timer.state == TimerEntry.TimerState.PAUSED)
								{
				    				Calendar cal = Calendar.getInstance();
									// Resuming sets the finish to now plus the saved remaining
									// seconds; for example, 90 remaining resumed at 12:00:00
									// finishes at 12:01:30.
									cal.add(Calendar.SECOND, timer.remainingSeconds);
									timer.finishDate = cal;
									timer.state = TimerEntry.TimerState.RUNNING;
								}
								else
								if (timer.state == TimerEntry.TimerState.STOPPED)
								{
				    				Calendar cal = Calendar.getInstance();
									// A stopped timer restarts from its full duration, not from
									// any leftover remaining seconds.
									cal.add(Calendar.SECOND, timer.durationSeconds);
									timer.finishDate = cal;
									timer.state = TimerEntry.TimerState.RUNNING;
								}
								
								saveTimers();	    					
							}
		    			}
		    		}
		    		else if (action.equalsIgnoreCase("stop_from_widget"))
		    		{
		    			int widgetId = data.getInt("widget_id", 0);
		    			if (widgetId != 0)
		    			{
		    				SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		    				String uuid = preferences.getString("key_widget_id" + widgetId, "");
		    				
		    				TimerEntry timer = null;
		    				
		    				if (uuid.equals(""))
		    				{
		    					if (timers.size() > 0) timer = timers.get(0);
		    				}
		    				else
		    				{
		    					timer = findTimerByUuid(uuid);
		    				}
		    				   					
							if ((timer != null) && (timer.mode == TimerEntry.TimerMode.TIMER))
							{				
								timer.state = TimerEntry.TimerState.STOPPED;
								// Setting finishDate to now means buildTimerBundle reports the
								// stop time as the end date.
								timer.finishDate = Calendar.getInstance();
								saveTimers();	    					
							}
		    			}
		    		}
		    	}
			}	
			
			// This is a separate if, not an else, so a SERVICE_MESSAGE with extras also reaches
			// this block; even after a start or stop it ends in broadcastTimersInfo, which means
			// such a command broadcasts twice.
			if (intent.getAction().equalsIgnoreCase("com.britelin.android.multitimer.SERVICE_MESSAGE") || 
				intent.getAction().equalsIgnoreCase("com.britelin.android.multitimer.SERVICE_MESSAGE_FOR_SERVICE_RECEIVER_ONLY"))
			{
		    	Bundle data = intent.getExtras();
		    	if (data != null)
		    	{
		    		String action = data.getString("action");
		    		
		    		if (action.equalsIgnoreCase("inc_widget_timer_id"))
		    		{
		    			int widgetId = data.getInt("widget_id", 0);
		    			if (widgetId != 0)
		    			{
		    				SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		    				SharedPreferences.Editor editor = preferences.edit();
		    				
		    				// Advance the widget to the timer after the one it currently shows
		    				String prevUuid = preferences.getString("key_widget_id" + widgetId, "");
		    				boolean found = false;
		    				if (!prevUuid.equals(""))
		    				{		    					
		    					for (int i = 0; i < timers.size(); i++)
		    					{
		    						if (prevUuid.equals(timers.get(i).uuid))
		    						{		    							
		    							int k = i + 1;
		    							if (k > (timers.size() - 1)) k = 0;
		    							editor.putString("key_widget_id" + widgetId, timers.get(k).uuid);
		       		    				editor.commit();		    						    							
		    							found = true;
		    							break;
		    						}
		    					}
		    					
		    					// If the stored uuid belongs to a deleted timer, the widget jumps
		    					// to index 1 when there are two or more timers, otherwise to index
		    					// 0; with no timers the mapping is left unchanged.
		    					if (!found)
		    					{
		    	    				if (timers.size() > 0)
		    	    				{
			    						int k = 0;
			    						if (timers.size() > 1) k = 1;				    						
			    						editor.putString("key_widget_id" + widgetId, timers.get(k).uuid);
			   		    				editor.commit();		    						    							
		    	    				}		    						
		    					}
		    				}
		    				else
		    				{
	    	    				// Same choice when the widget has no uuid yet: index 1 because the
	    	    				// unset widget was already showing timers.get(0), the fallback
	    	    				// used above.
	    	    				if (timers.size() > 0)
	    	    				{
		    						int k = 0;
		    						if (timers.size() > 1) k = 1;
		    						editor.putString("key_widget_id" + widgetId, timers.get(k).uuid);
		   		    				editor.commit();
	    	    				}		    					
		    				}
		    			}
		    		}
		    		else if (action.equals("request_widget_update"))
		    		{		    			
		    		}
					// Runs for every message with extras, so request_widget_update, which has an
					// empty branch, still gets a fresh info broadcast.
					broadcastTimersInfo();
		    	}
			}
		}
	}
		
	private final IBinder binder = new LocalBinder();
	
	/**
	 * Linear search that returns the first timer with an equal uuid, or null when none matches;
	 * uuid must not be null, because equals is called on it.
	 */
	public final TimerEntry findTimerByUuid(String uuid)
	{
		TimerEntry result = null;

		for (int i = 0; i < this.timers.size(); i++)
		{
			if (uuid.equals(this.timers.get(i).uuid))
			{
				result = this.timers.get(i);
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Sends one broadcast carrying a bundle per timer under "info_bundle0" to "info_bundle" plus
	 * size-1, with no count extra, so a receiver must probe indices until one is missing. It also
	 * carries every widget-to-uuid mapping from the "pref" file under widgetTimerUuids. Any
	 * exception is swallowed, and then nothing is sent.
	 */
	public final void broadcastTimersInfo()
	{
		try
		{		
	    	Intent broadcastIntent = new Intent();
	    	broadcastIntent.setAction("com.britelin.android.TIMERS_INFO_BUNDLE");
	
	    	for (int i = 0; i < timers.size(); i++)
	    	{
	    		Bundle bundle = buildTimerBundle(i);
	    	    broadcastIntent.putExtra("info_bundle" + i, bundle);
	    	}
	    	
	    	Bundle widgetBundle = new Bundle();
			SharedPreferences sharedPrefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
			Map<String,?> keys = sharedPrefs.getAll();			 
			for(Map.Entry<String,?> entry : keys.entrySet())
			{
			    String key = entry.getKey();
			    if (key.startsWith("key_widget_id"))
			    {
			    	widgetBundle.putString(key, (String)keys.get(key));			    	
			    }
		    }
			
			broadcastIntent.putExtra("widgetTimerUuids", widgetBundle);    	    
			
	    	this.sendBroadcast(broadcastIntent);
		}
		catch(Exception e)
		{
	    	
		}
	}	
	
	/**
	 * Flattens one timer into string and int extras. end_date is formatted as year-MM-dd HH:mm:ss
	 * with zero padding and a one-based month; for example, Calendar month 2, day 5, 9:03:07 gives
	 * "-03-05 09:03:07" after the year. If anything throws partway, the bundle is returned with
	 * only the fields set so far.
	 */
	private Bundle buildTimerBundle(int timerIndex)
	{
    	Bundle bundle = new Bundle();
    	
    	try
    	{
	    	TimerEntry timer = timers.get(timerIndex);
	    	
    		bundle.putString("caption", timer.caption.toString());
    		bundle.putString("current_state", timer.state.toString());

    		bundle.putInt("remaining_seconds", timer.remainingSeconds);    		
    		bundle.putInt("duration_seconds", timer.durationSeconds);
	    	
    		bundle.putString("mode", timer.mode.toString());
    		bundle.putString("uuid", timer.uuid);
    		
    		String year = "" + timer.finishDate.get(Calendar.YEAR);
    		String month = "" + (timer.finishDate.get(Calendar.MONTH) + 1); if (month.length() < 2) month = "0" + month;
    		String day = "" + timer.finishDate.get(Calendar.DAY_OF_MONTH); if (day.length() < 2) day = "0" + day;
    		String hour = "" + timer.finishDate.get(Calendar.HOUR_OF_DAY); if (hour.length() < 2) hour = "0" + hour;
    		String min = "" + timer.finishDate.get(Calendar.MINUTE); if (min.length() < 2) min = "0" + min;
    		String sec = "" + timer.finishDate.get(Calendar.SECOND); if (sec.length() < 2) sec = "0" + sec;
    		    		    		
    		String formatted = (year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec);
    			    		
    		bundle.putString("end_date", formatted);
    	}
    	catch (Exception e)
    	{		    		
    	}	    		
    	
    	return bundle;	    			
	}
	
	/**
	 * Runs a one-second tick on the service's thread: it moves RUNNING timers whose finish has
	 * passed to STOPPED and raises the alert, notification, vibration and ringtone, once for each
	 * timer. It also counts idle ticks so the service can stop itself.
	 */
	static final class TimerTicker implements Runnable
	{
		MultiTimerService service;
		/**
		 * new Handler() binds to the looper of the thread building the ticker, which is the one
		 * running onCreate, so every tick runs on that thread.
		 */
		Handler handler = new Handler();

	    public TimerTicker(MultiTimerService context)
	    {
	    	service = context;
	    }
        
		@Override
		public final void run() 
		{
			boolean hasRunning = false;

			Calendar now = Calendar.getInstance();
			for (int i = 0; i < service.timers.size(); i++)
			{				
				TimerEntry timer = service.timers.get(i);
				
				// Seconds to finish are recomputed from finishDate each tick rather than
				// decremented, so handler delay or device sleep cannot make a timer drift.
				long time = ((timer.finishDate.getTimeInMillis() - now.getTimeInMillis()) / 1000);
				if (time < 0) time = 0;
				
				// Only RUNNING timers do anything here; PAUSED and STOPPED ones are skipped, and
				// they do not count as activity for the idle counter.
				switch (timer.state)
				{
					case RUNNING:
					{
						hasRunning = true;
						
						if ((time == 0) && (timer.state != TimerEntry.TimerState.STOPPED))
						{
							// The state is set to STOPPED and saved before the alerts, so the
							// broadcast and notification already show the timer as finished and
							// the next tick does not fire it again.
							timer.state = TimerEntry.TimerState.STOPPED;
							service.saveTimers();
				    		
				            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
				    		boolean showNotification = prefs.getBoolean("text_notification", true);
				            if (showNotification)
				            {
				            	try
				            	{
				        			boolean light = prefs.getBoolean("light_notification", true);
				        			String color = prefs.getString("color", "blue");
				        			
				    	            NotificationManager myNotificationManager = (NotificationManager)service.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					        		Bitmap bm = BitmapFactory.decodeResource(service.getResources(), R.drawable.icon128);							
									Notification myNotification = new Notification.Builder(service.getApplicationContext()).setContentTitle(timer.caption).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon_small).setLargeIcon(bm).getNotification();		
									Intent notificationIntent = new Intent(service, Timers.class);
									Random random = new Random(System.currentTimeMillis());
									notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									// FLAG_ONE_SHOT with a random request code lets each finish
									// notification carry its own PendingIntent, which works only
									// once.
									PendingIntent contentIntent = PendingIntent.getActivity(service, random.nextInt(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);	        
									myNotification.setLatestEventInfo(service,service.getResources().getString(R.string.appName), timer.caption, contentIntent);		        	        
									myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
									if (light)
									{
										myNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
										myNotification.ledARGB = Timers.colorFromName(color);
										myNotification.ledOnMS = 300;
										myNotification.ledOffMS = 800;
									}
									
									// The id is the entry's hashCode rather than 0, so the finish
									// alert normally sits beside the ongoing notification instead
									// of replacing it.
									myNotificationManager.notify(timer.hashCode(), myNotification);				
									
									service.broadcastTimersInfo();
				            	}
				            	catch (Exception e)
				            	{		            		
				            	}
				            }
							
				    		boolean vibrate = prefs.getBoolean("vibrate", true);
				            if (vibrate)
				            {
				    			Vibrator vibrator = (Vibrator)service.getSystemService(Context.VIBRATOR_SERVICE);
				    			// The first value is a 100 ms delay, then the vibrator alternates
				    			// 200 ms on and 500 ms off, ending on a third 200 ms burst; -1
				    			// plays it once without repeating.
				    			long[] pattern = {100, 200, 500, 200, 500, 200};
				    			vibrator.vibrate(pattern, -1);
				            }
				            
				    		String ringtone = prefs.getString("ringtone", "");
				            if (!ringtone.equals(""))
				            {
				            	// The static playing flag keeps several timers finishing on the
				            	// same tick from starting overlapping ringtones.
				            	if (!RingtonePlayer.playing)
				            	{
				            		RingtonePlayer player = new RingtonePlayer(service, false);
				            		player.run();
				            	}
				            }
						}

						break;
					}
				}
			}
			
			if (!hasRunning)
			{
				idleTicks++;
			}
			else
			{
				idleTicks = 0;
			}			
			
			// Stop the service after 30 consecutive ticks without a running timer. A bound client
			// keeps it alive, so it goes on ticking until onDestroy removes the ticker.
			if (idleTicks >= 30)
			{
				idleTicks = 0;
				service.stopSelf();
			}
			// The post is measured from the end of this tick's work, so ticks land slightly later
			// than whole seconds; the remaining times stay exact because they are recomputed from
			// finishDate.
			handler.postDelayed(this, 1000);
		}
	}	
}
