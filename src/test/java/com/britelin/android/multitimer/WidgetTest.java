/*
 * Robolectric tests for the home-screen widget, its configuration activity and the broadcast
 * receiver, all run against one shared application and widget manager. The first test saves two
 * timers, creates the service and a widget, and then has the service broadcast. It then drives the
 * widget's arrows, start/pause button and caption through the text and click helpers. Those
 * helpers read the widget's current views through the shadow manager, and they only work once
 * widgetId has been set. The other tests check the refresh thread's lifetime, the configuration
 * result, and how the receiver starts the service and forwards a message.
 */
package com.britelin.android.multitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.timers.ui.TimerEntry;

/** Jobs 15 and 16: the home-screen widget, its configuration and MultiTimerBR. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    final Application app = RuntimeEnvironment.getApplication();
    final AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Only widgetShowsMovesAndTogglesTimers assigns this, so text and click are meaningful only
     * after its createWidget call.
     */
    int widgetId;

    /**
     * Calls TimersHost.idle before reading. The cast requires the id to name a TextView in the
     * widget's current layout.
     */
    String text(int id) {
        TimersHost.idle();
        return ((TextView) shadowOf(widgets).getViewFor(widgetId).findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so the assertions that follow see what the click's handlers changed.
     */
    void click(int id) {
        shadowOf(widgets).getViewFor(widgetId).findViewById(id).performClick();
        TimersHost.idle();
    }

    @Test
    public void widgetShowsMovesAndTogglesTimers() {
        // The service runs, as ActivityManager tells MultiTimerBR
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MultiTimerService.class);
        // This list replaces any earlier one, so MultiTimerService is the only running service
        // reported.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        TimersHost.settings().edit().putString("widget_look", "Brushed metal").commit();
        TimersHost.saveTimer(0, "TIMER", "RUNNING", "Tea", 3600, 0, TimersTest.inSeconds(3600));
        TimersHost.saveTimer(1, "TIMER", "STOPPED", "Eggs", 420, 0, Calendar.getInstance());
        MultiTimerService service = Robolectric.buildService(MultiTimerService.class).create().get();
        // The widget must exist before broadcastTimersInfo, or the update has no widget to reach.
        widgetId = shadowOf(widgets).createWidget(MultiTimerWidget.class, R.layout.widget_layout);
        service.broadcastTimersInfo();
        assertEquals("Tea", text(R.id.tvCaption));
        // Tea has 3600 seconds left, which shows as 0:01:00:00; once a second passes it reads
        // 0:00:59:59, so any 0:00:5x:xx value is also accepted.
        assertTrue(text(R.id.tvRemainingTime).matches("0:00:5\\d:\\d\\d|0:01:00:00"));
        // 0xFF333333 is the opaque text colour expected for the "Brushed metal" look saved above.
        assertEquals(0xFF333333, ((TextView) shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.tvCaption)).getCurrentTextColor());

        click(R.id.flRightArrow);
        assertEquals("Eggs", text(R.id.tvCaption));
        assertEquals("0:00:07:00", text(R.id.tvRemainingTime));

        // Eggs was saved STOPPED, so the first press makes it RUNNING and the second makes it
        // PAUSED.
        click(R.id.flStartPause);
        assertEquals(TimerEntry.TimerState.RUNNING, service.timers.get(1).state);
        click(R.id.flStartPause);
        assertEquals(TimerEntry.TimerState.PAUSED, service.timers.get(1).state);
        // The saved key is "state" followed by the timer's index, here 1.
        assertEquals("PAUSED", TimersHost.saved().getString("state1", ""));

        // With only two timers, moving right from Eggs wraps back to Tea.
        click(R.id.flRightArrow);
        assertEquals("Tea", text(R.id.tvCaption));
        click(R.id.tvCaption);
        assertEquals(Timers.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lastWidgetRemovedStopsTheRefresh() throws InterruptedException {
        MultiTimerWidget widget = new MultiTimerWidget();
        // Disables first so that no refresh left from an earlier enable counts as new.
        widget.onDisabled(app);
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        widget.onEnabled(app);
        // Waits for updateThread to finish, so the refresh it sets up exists before the thread
        // snapshot is taken.
        MultiTimerWidget.updateThread.join();
        Set<Thread> refresh = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        refresh.removeAll(before);
        widget.onDisabled(app);
        int timerThreads = 0;
        for (Thread thread : refresh) {
            // java.util.Timer names its thread Timer-N
            if (!thread.getName().startsWith("Timer-")) continue;
            timerThreads++;
            thread.join(2000);
            assertFalse(thread.getName(), thread.isAlive());
        }
        // Exactly one new Timer- thread must appear, and it must die within two seconds of
        // onDisabled.
        assertEquals(1, timerThreads);
    }

    @Test
    public void configConfirmsTheNewWidget() {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        MultiTimerWidgetConfig config = Robolectric.buildActivity(MultiTimerWidgetConfig.class, intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertTrue(config.isFinishing());
        // The result must carry back the same widget id, 7, that the launch intent gave.
        assertEquals(7, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void receiverStartsTheServiceAndHandsOnTheArrow() {
        app.sendBroadcast(new Intent("com.britelin.android.multitimer.SERVICE_MESSAGE")
                .putExtra("action", "inc_widget_timer_id").putExtra("widget_id", 3));
        TimersHost.idle();
        assertEquals(MultiTimerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        boolean handedOn = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The default of 0 means a forwarded intent without widget_id never matches 3.
            handedOn |= "com.britelin.android.multitimer.SERVICE_MESSAGE_FOR_SERVICE_RECEIVER_ONLY".equals(sent.getAction())
                    && sent.getIntExtra("widget_id", 0) == 3;
        }
        assertTrue(handedOn);
    }
}
