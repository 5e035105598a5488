/*
 * Robolectric tests of MultiTimerService on its own and alongside Timers. A timer past its finish
 * stops, notifies, vibrates and rings for a limited time, and the notification settings are
 * honoured. The tests also cover an idle service stopping itself after 30 ticks, a destroyed
 * service ticking no more, and saved timers loading back unchanged. Timers are written through
 * TimersHost before the service is built, and the assertions read the service's list, the saved
 * preferences and the shadowed notification, vibrator and player state.
 */
package com.britelin.android.multitimer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

import app.timers.ui.RingtonePlayer;
import app.timers.ui.TimerEntry;

/** Job 14 (alarm, notifications, idle stop) and the saved timers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // Timers sets the defaults before it starts the service; the device has an alarm sound
        PreferenceManager.setDefaultValues(app, R.xml.preferences, false);
        // Gives the shadowed MediaPlayer 60 seconds of media for the default alarm sound, so it
        // accepts that source and can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Both are static, so they are reset to keep one test's ringing or idle count from leaking
        // into the next.
        RingtonePlayer.playing = false;
        MultiTimerService.idleTicks = 0;
    }

    static MultiTimerService startService() {
        // Only create is run: the service loads the saved timers there, with no start command or
        // binding sent.
        return Robolectric.buildService(MultiTimerService.class).create().get();
    }

    @Test
    public void finishedTimerRingsForTheSoundDuration() {
        TimersHost.settings().edit().putString("color", "Red").commit();
        // Its finish date lies 2 seconds in the past, so the service finds it finished right after
        // creation.
        TimersHost.saveTimer(0, "TIMER", "RUNNING", "Tea", 60, 0, TimersTest.inSeconds(-2));
        MultiTimerService service = startService();
        TimerEntry tea = service.timers.get(0);
        assertEquals(TimerEntry.TimerState.STOPPED, tea.state);
        // The stop is saved at once, not only held in memory.
        assertEquals("STOPPED", TimersHost.saved().getString("state0", ""));

        // The alarm notification is keyed by the timer's hashCode, while the ongoing notification
        // uses id 0.
        Notification alarm = shadowOf(notifications).getNotification(tea.hashCode());
        assertEquals("Tea", shadowOf(alarm).getContentText().toString());
        assertTrue((alarm.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        // The colour setting of Red decides the LED colour checked here.
        assertEquals(0xFFAE0000, alarm.ledARGB);
        assertArrayEquals(new long[] {100, 200, 500, 200, 500, 200},
                shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        assertTrue(RingtonePlayer.playing);
        TimersHost.idleFor(4);
        assertTrue(RingtonePlayer.playing);
        TimersHost.idleFor(2);
        // Still ringing after 4 idle steps but silent after 6 in all, so the sound stops between
        // the two.
        assertFalse(RingtonePlayer.playing);
    }

    @Test
    public void noAlarmNotificationWithTextNotificationOff() {
        TimersHost.settings().edit().putBoolean("text_notification", false).putBoolean("vibrate", false).commit();
        TimersHost.saveTimer(0, "TIMER", "RUNNING", "Tea", 60, 0, TimersTest.inSeconds(-2));
        MultiTimerService service = startService();
        assertEquals(TimerEntry.TimerState.STOPPED, service.timers.get(0).state);
        // With text notifications off, no notification is posted at all, yet the timer still
        // stops.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void ongoingNotificationNamesRunningTimersAndFollowsTheSetting() {
        TimersHost.saveTimer(0, "TIMER", "RUNNING", "Tea", 3600, 0, TimersTest.inSeconds(3600));
        TimersHost.saveTimer(1, "TIMER", "STOPPED", "Soup", 600, 0, Calendar.getInstance());
        TimersHost.saveTimer(2, "CALENDAR", "RUNNING", "Party", 0, 0, TimersTest.inSeconds(7200));
        TimersHost host = new TimersHost();
        host.launch();
        Notification ongoing = shadowOf(notifications).getNotification(0);
        // Only running timers are named, in list order; the stopped Soup is left out.
        assertEquals("Tea, Party", shadowOf(ongoing).getContentText().toString());
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Settings: the notification is turned off, then Timers comes back
        shadowOf(host.timers).clickMenuItem(R.id.mnuSettings);
        TimersHost.settings().edit().putBoolean("showOngoingNotification", false).commit();
        // Pausing and resuming the activity mimics coming back from settings, where the changed
        // setting takes effect.
        host.controller.pause().resume();
        TimersHost.idle();
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void idleServiceStopsItselfAfter30TicksAndTicksWhileStillBound() throws InterruptedException {
        TimersHost.saveTimer(0, "TIMER", "STOPPED", "Tea", 1, 0, Calendar.getInstance());
        MultiTimerService service = startService();
        // 28 idle steps are not enough; the 29th and 30th make the service stop itself.
        TimersHost.idleFor(28);
        assertFalse(shadowOf(service).isStoppedBySelf());
        TimersHost.idleFor(2);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Timers still holds it bound, so it lives on: a timer started from the widget rings
        app.sendBroadcast(new Intent("com.britelin.android.multitimer.SERVICE_MESSAGE")
                .putExtra("action", "start_pause_from_widget").putExtra("widget_id", 3));
        TimersHost.idle();
        assertEquals(TimerEntry.TimerState.RUNNING, service.timers.get(0).state);
        // The 1-second timer counts against the wall clock, so a real sleep of just over a second
        // is needed before one more tick finds it finished.
        Thread.sleep(1100);
        TimersHost.idleFor(1);
        assertEquals(TimerEntry.TimerState.STOPPED, service.timers.get(0).state);
        // The alarm notification shows that a tick after the self stop still handled the finish.
        assertNotNull(shadowOf(notifications).getNotification(service.timers.get(0).hashCode()));
    }

    @Test
    public void destroyedServiceTicksNoMore() throws InterruptedException {
        ServiceController<MultiTimerService> controller = Robolectric.buildService(MultiTimerService.class).create();
        TimerEntry tea = new TimerEntry();
        tea.state = TimerEntry.TimerState.RUNNING;
        // Due one second from now, so any tick still running after the sleep would stop it.
        tea.finishDate = TimersTest.inSeconds(1);
        controller.get().timers.add(tea);
        controller.destroy();
        Thread.sleep(1100);
        TimersHost.idleFor(2);
        // Still running and nothing posted: the destroyed service ran no further tick.
        assertEquals(TimerEntry.TimerState.RUNNING, tea.state);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void savedTimersComeBack() {
        MultiTimerService first = startService();
        TimerEntry soup = new TimerEntry();
        soup.state = TimerEntry.TimerState.PAUSED;
        soup.caption = "Soup";
        soup.durationSeconds = 600;
        soup.remainingSeconds = 250;
        // A paused timer keeps both remaining seconds and a finish date, and both must survive the
        // round trip.
        soup.finishDate = TimersTest.inSeconds(100);
        TimerEntry party = new TimerEntry();
        party.mode = TimerEntry.TimerMode.CALENDAR;
        party.state = TimerEntry.TimerState.RUNNING;
        party.caption = "Party";
        party.finishDate = TimersTest.inSeconds(86400);
        first.timers.add(soup);
        first.timers.add(party);
        first.saveTimers();

        // A second instance reads the same saved preferences, so loading is tested without sharing
        // objects.
        MultiTimerService second = startService();
        assertEquals(2, second.timers.size());
        for (int i = 0; i < 2; i++) {
            TimerEntry saved = first.timers.get(i);
            TimerEntry loaded = second.timers.get(i);
            assertEquals(saved.mode, loaded.mode);
            assertEquals(saved.state, loaded.state);
            assertEquals(saved.caption.toString(), loaded.caption.toString());
            assertEquals(saved.durationSeconds, loaded.durationSeconds);
            assertEquals(saved.remainingSeconds, loaded.remainingSeconds);
            // Compared in whole seconds, so any sub-second difference is ignored.
            assertEquals(saved.finishDate.getTimeInMillis() / 1000, loaded.finishDate.getTimeInMillis() / 1000);
            // The uuid is kept, so lookups by uuid still work after a reload.
            assertEquals(saved.uuid, loaded.uuid);
        }
        assertNotNull(second.findTimerByUuid(party.uuid));
    }
}
