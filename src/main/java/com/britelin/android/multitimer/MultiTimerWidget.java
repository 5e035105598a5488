/*
 * Drives a home-screen widget that shows one timer's caption, state icon and remaining time, using
 * timer data the app broadcasts. The broadcast extras are cached in a static field. updateWidget
 * looks up each widget's chosen timer there through findTimerInfo and builds its RemoteViews,
 * including pending intents that send button presses back as broadcasts. A one-off updater
 * repaints all widgets, asks the app for fresh data and then schedules a Timer that repaints every
 * second, so a running countdown advances from its end date alone. onDisabled cancels that Timer.
 */
package com.britelin.android.multitimer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.timers.ui.SeparatorConstants;
import app.timers.ui.TimerEntry;
import app.timers.ui.TimerListAdapter;

/**
 * Implementation of App Widget functionality.
 */
public class MultiTimerWidget extends AppWidgetProvider
{
    /**
     * Non-null once an updater has been started; onUpdate, onReceive and onEnabled test it so only
     * one updater is created, and onDisabled clears it. The thread itself ends right after
     * scheduling the Timer, whose own thread does the repeating work.
     */
    static Thread       updateThread;
    // The Timer that the updater schedules its repaints on; onDisabled cancels it
    static Timer        updateTimer;
    /**
     * Last extras from a TIMERS_INFO_BUNDLE broadcast, holding nested bundles "info_bundle0",
     * "info_bundle1", … that findTimerInfo scans; while null every widget shows the separator
     * caption.
     */
    static Bundle infoBundle = null;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        if (updateThread == null)
        {
            updateThread = new Thread(new WidgetUpdater(context));
            updateThread.start();
        }

        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds)
        {
            // Each id is drawn independently, since each widget may be bound to a different timer.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        try
        {
            Bundle extras = intent.getExtras();

            if (extras != null)
            {
                // super.onReceive has already dispatched the standard update to onUpdate; this
                // extra pass redraws the single widget named in EXTRA_APPWIDGET_ID.
                if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
                {
                    int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    updateWidget(context, appWidgetManager, appWidgetId);
                }
            }

            if (intent.getAction().equals("com.britelin.android.TIMERS_INFO_BUNDLE"))
            {
                // New timers information: store it and refresh all widgets
                infoBundle = intent.getExtras();
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName    thisWidget       = new ComponentName(context, MultiTimerWidget.class);
                int[]            appWidgetIds     = appWidgetManager.getAppWidgetIds(thisWidget);
                this.onUpdate(context, appWidgetManager, appWidgetIds);
            }

            // Restarts the updater after onDisabled, or after the process was recreated and the
            // static field was reset.
            if (MultiTimerWidget.updateThread == null)
            {
                MultiTimerWidget.updateThread = new Thread(new WidgetUpdater(context));
                MultiTimerWidget.updateThread.start();
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Returns a TimerEntry filled from the cached bundle, or a placeholder with the separator
     * caption and the current time as finish date. Any exception leaves the entry as filled so
     * far.
     */
    private static TimerEntry findTimerInfo(String timerUuid)
    {
        TimerEntry item = new TimerEntry();
        item.caption = SeparatorConstants.SEPARATOR;
        item.finishDate = Calendar.getInstance();

        try
        {
            if (infoBundle != null)
            {
                int     index = 0;
                Bundle  itemBundle = infoBundle.getBundle("info_bundle0");

                // If no item was specified for this widget, use the first in the list
                if (timerUuid.equals("") && (itemBundle != null))
                    timerUuid = itemBundle.getString("uuid");

                // Scans "info_bundle0", "info_bundle1", … in order and stops at the first missing
                // index, so the numbering must have no gaps.
                while (itemBundle != null)
                {
                    if (itemBundle.getString("uuid").equals(timerUuid))
                    {
                        item.caption         = itemBundle.getString("caption");
                        item.state           = TimerEntry.TimerState.valueOf(itemBundle.getString("current_state"));
                        item.finishDate      = Calendar.getInstance();
                        item.remainingSeconds = itemBundle.getInt("remaining_seconds");
                        item.durationSeconds = itemBundle.getInt("duration_seconds");
                        item.mode            = TimerEntry.TimerMode.valueOf(itemBundle.getString("mode"));

                        try
                        {
                            // An unparseable end date keeps finishDate at the current time, so a
                            // RUNNING timer then shows 0.
                            Date endDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(itemBundle.getString("end_date"));
                            item.finishDate.setTime(endDate);
                        }
                        catch (ParseException e)
                        {
                            // Keep the current time if the end date can't be parsed
                        }

                        break;
                    }

                    itemBundle = infoBundle.getBundle("info_bundle" + ++index);
                }
            }
        }
        catch (Exception e)
        {

        }

        return item;
    }

    private static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        // The chosen timer is stored per widget, e.g. widget 42 reads key "key_widget_id42";
        // absent a value, "" makes findTimerInfo pick the first timer.
        String timerUuid = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("key_widget_id" + appWidgetId, "");

        try
        {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            Calendar now = Calendar.getInstance();
            TimerEntry timerItem = findTimerInfo(timerUuid);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String widgetStyle = preferences.getString("widget_look", context.getResources().getString(R.string.glass_listitem));
            boolean isAllowed = (Timers.getBuildVariant(context) == Timers.BuildVariant.MULTITIMER_PRO
                    || Timers.getBuildVariant(context) == Timers.BuildVariant.MULTITIMER_PRO_AMAZON) ? true : false;

            // free build can not show other themes than dark gray
            if (isAllowed == false)
                widgetStyle = context.getResources().getString(R.string.dark_gray_listitem);

            if (widgetStyle.equals(context.getResources().getString(R.string.glass_listitem)))
            {
                views.setImageViewResource(R.id.ivWidgetBackground, R.drawable.widget_bg4);
                views.setTextColor(R.id.tvRemainingTime, context.getResources().getColor(R.color.widgetTextColor));
                views.setTextColor(R.id.tvCaption,       context.getResources().getColor(R.color.widgetTextColor));
            }
            else if (widgetStyle.equals(context.getResources().getString(R.string.brushed_metal_listitem)))
            {
                views.setImageViewResource(R.id.ivWidgetBackground, R.drawable.widget_brushed_metal);
                views.setTextColor(R.id.tvRemainingTime, context.getResources().getColor(R.color.dark_gray));
                views.setTextColor(R.id.tvCaption,       context.getResources().getColor(R.color.dark_gray));
            }
            else
            {
                views.setImageViewResource(R.id.ivWidgetBackground, R.drawable.widget_bg3);
                views.setTextColor(R.id.tvRemainingTime, context.getResources().getColor(R.color.widgetTextColor));
                views.setTextColor(R.id.tvCaption,       context.getResources().getColor(R.color.widgetTextColor));
            }

            // Set the properties that depend on the timer item's state
            views.setTextViewText(R.id.tvCaption, timerItem.caption);

            // Since the widget may have a finishDate in the past, let's clamp it to be 0 if it's a negative number.
            long remainingSeconds = (timerItem.finishDate.getTimeInMillis() - now.getTimeInMillis()) / 1000;
            if (remainingSeconds < 0)
                remainingSeconds = 0;

            switch (timerItem.state)
            {
            // A paused timer has no moving end date, so the stored remainingSeconds is shown
            // rather than the derived value.
            case PAUSED:
                views.setImageViewResource(R.id.ivState, R.drawable.pause);
                views.setTextViewText(R.id.tvRemainingTime, TimerListAdapter.formatDuration(timerItem.remainingSeconds));
                break;

            case STOPPED:
                views.setImageViewResource(R.id.ivState, R.drawable.stop);

                // A stopped countdown shows its full duration and a calendar timer shows 0; any
                // other mode leaves the text as the layout set it.
                if (timerItem.mode == TimerEntry.TimerMode.TIMER)
                    views.setTextViewText(R.id.tvRemainingTime, TimerListAdapter.formatDuration(timerItem.durationSeconds));
                else if(timerItem.mode == TimerEntry.TimerMode.CALENDAR)
                    views.setTextViewText(R.id.tvRemainingTime, TimerListAdapter.formatDuration(0));
                break;

            case RUNNING:
                views.setTextViewText(R.id.tvRemainingTime, TimerListAdapter.formatDuration(remainingSeconds));
                views.setImageViewResource(R.id.ivState, R.drawable.play);
                break;
            }

            // Hide the state button for selected calendar timer
            if(timerItem.mode == TimerEntry.TimerMode.CALENDAR)
                views.setViewVisibility(R.id.ivState, View.GONE);
            else
                views.setViewVisibility(R.id.ivState, View.VISIBLE);

            Intent i = new Intent(context, Timers.class);

            // random request codes keep the pending intents distinct
            PendingIntent pi = PendingIntent.getActivity(context, new Random(System.currentTimeMillis() + 1).nextInt(), i, PendingIntent.FLAG_CANCEL_CURRENT);
            views.setOnClickPendingIntent(R.id.tvRemainingTime, pi);
            views.setOnClickPendingIntent(R.id.tvCaption, pi);

            Random random = new Random(System.currentTimeMillis() + 2);
            Intent arrowButtonIntent = new Intent();
            arrowButtonIntent.setAction("com.britelin.android.multitimer.SERVICE_MESSAGE");
            arrowButtonIntent.putExtra("action", "inc_widget_timer_id");
            arrowButtonIntent.putExtra("widget_id", appWidgetId);
            // The arrow and start/pause presses go out as SERVICE_MESSAGE broadcasts carrying this
            // widget's id, so the receiver knows which widget to act on.
            views.setOnClickPendingIntent(R.id.flRightArrow, PendingIntent.getBroadcast(context, random.nextInt(), arrowButtonIntent, PendingIntent.FLAG_CANCEL_CURRENT));

            random = new Random(System.currentTimeMillis() + 3);
            Intent startPauseIntent = new Intent();
            startPauseIntent.setAction("com.britelin.android.multitimer.SERVICE_MESSAGE");
            startPauseIntent.putExtra("action", "start_pause_from_widget");
            startPauseIntent.putExtra("widget_id", appWidgetId);
            views.setOnClickPendingIntent(R.id.flStartPause, PendingIntent.getBroadcast(context, random.nextInt(), startPauseIntent, PendingIntent.FLAG_CANCEL_CURRENT));

            // Nothing reaches the screen until this call; an exception in any earlier step skips
            // it and the widget keeps its previous look.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);

        if (MultiTimerWidget.updateThread == null)
        {
            MultiTimerWidget.updateThread = new Thread(new WidgetUpdater(context));
            MultiTimerWidget.updateThread.start();
        }
    }

    /**
     * Runs when the last widget instance is removed. Cancelling the Timer that the updater
     * scheduled ends its thread and the repaints.
     */
    @Override
    public void onDisabled(Context context)
    {
        // Called when the last widget instance is removed.
        super.onDisabled(context);

        try
        {
            if (MultiTimerWidget.updateThread != null)
            {
                // updateTimer still refers to the cancelled Timer afterwards; clearing
                // updateThread is what lets the next onEnabled or onUpdate build a fresh updater
                // and Timer.
                MultiTimerWidget.updateTimer.cancel();
                MultiTimerWidget.updateThread = null;
            }
        }
        catch (Exception e)
        {

        }
    }

    static void refreshAllWidgets(Context context)
    {
        // The Timer task keeps the context it was built with; a null one is skipped.
        if (context == null)
            return;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName    thisWidget       = new ComponentName(context, MultiTimerWidget.class);
        int[]            appWidgetIds     = appWidgetManager.getAppWidgetIds(thisWidget);

        int len = appWidgetIds.length;

        for (int i = 0; i < len; i++)
        {
            // Each pass recomputes remaining time from the cached finish dates, so no new
            // broadcast is needed for the display to tick.
            updateWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    // Refreshes all widgets, asks the app for an update and then refreshes the widgets every second.
    final class WidgetUpdater implements Runnable
    {
        Context context = null;
        Timer   timer   = new Timer();

        public WidgetUpdater(Context context)
        {
            this.context = context;
            // Published so onDisabled can cancel the Timer; each new updater overwrites the
            // previous reference.
            MultiTimerWidget.updateTimer = this.timer;
        }

        @Override
        public final void run()
        {
            try
            {
                // Paints at once from whatever is cached, before fresh data arrives.
                refreshAllWidgets(this.context);
            }
            catch (Exception e)
            {

            }
            
            try
            {
                // Ask the app to send the widget fresh timer information
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("com.britelin.android.multitimer.SERVICE_MESSAGE");
                serviceIntent.putExtra("action", "request_widget_update");
                // The reply arrives as a TIMERS_INFO_BUNDLE broadcast, which onReceive stores in
                // infoBundle.
                this.context.sendBroadcast(serviceIntent);
            }
            catch (Exception e)
            {

            }

            // Fixed-delay repaint, first after 1 s and then every 1 s, until onDisabled cancels
            // the Timer.
            timer.schedule(new WidgetRefreshTask(this.context), 1000, 1000);
        }
    }

    final static class WidgetRefreshTask extends TimerTask
    {
        Context context = null;

        WidgetRefreshTask(Context context)
        {
            this.context = context;
        }

        @Override
        public final void run()
        {
            // An uncaught exception in a TimerTask ends the Timer's thread, which would stop all
            // later repaints.
            try
            {
                refreshAllWidgets(this.context);
            }
            catch (Exception e)
            {

            }
        }
    }
}
