package com.britelin.android.multitimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;

import app.timers.ui.TimerItemViews;

/** The host's part under Robolectric: creates MultiTimerService, hands its binder
 * to bindService, launches Timers and lets its licence check run. */
public final class TimersHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public MultiTimerService service;
    public ActivityController<Timers> controller;
    public Timers timers;
    public AlertDialog licence;

    /** Writes one timer into "GeneralPrefs" the way MultiTimerService.saveTimers does. */
    public static void saveTimer(int i, String mode, String state, String caption,
            int durationSeconds, int remainingSeconds, Calendar finishDate) {
        SharedPreferences settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences("GeneralPrefs", Context.MODE_PRIVATE);
        // Keys end in the timer's index; timerCount becomes i + 1, so timers must be written from
        // 0 up, and the last call sets the count.
        settings.edit()
                .putString("mode" + i, mode).putString("state" + i, state)
                .putString("caption" + i, caption)
                .putInt("endDate_year" + i, finishDate.get(Calendar.YEAR))
                .putInt("endDate_month" + i, finishDate.get(Calendar.MONTH))
                .putInt("endDate_day" + i, finishDate.get(Calendar.DAY_OF_MONTH))
                .putInt("endDate_hour" + i, finishDate.get(Calendar.HOUR_OF_DAY))
                .putInt("endDate_minute" + i, finishDate.get(Calendar.MINUTE))
                .putInt("endDate_second" + i, finishDate.get(Calendar.SECOND))
                .putInt("durationInSeconds" + i, durationSeconds)
                .putInt("remainingSeconds" + i, remainingSeconds)
                .putInt("timerCount", i + 1).commit();
    }

    /** Launches Timers as Android would: its onCreate starts the service, which the host creates and binds. */
    public Timers launch() {
        controller = Robolectric.buildActivity(Timers.class).create();
        timers = controller.get();
        // The service is created before the activity starts, so the bindService call Timers makes
        // returns this instance, and host.service sees the same timer list.
        service = Robolectric.buildService(MultiTimerService.class).create().get();
        // The component name must be the one Timers binds to, or the binder is not handed over.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MultiTimerService.class), service.onBind(null));
        controller.start().postCreate(null).resume().visible();
        // InitTask runs the licence check on a background thread; its answer arrives on the main looper
        long deadline = System.currentTimeMillis() + 60000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the dialog is then read as it stands.
                break;
            }
        }
        // Runs anything posted while the dialog came up.
        idle();
        // Stays null if no alert dialog appeared before the deadline.
        licence = ShadowAlertDialog.getLatestAlertDialog();
        return timers;
    }

    /** The views of the list's row i. */
    public TimerItemViews row(int i) {
        // getChildAt only finds rows the list has laid out.
        return (TimerItemViews) timers.listView.getChildAt(i).getTag();
    }

    /** Long-presses row i; its context menu shows as a list dialog. */
    public AlertDialog openContextMenu(int i) {
        timers.listView.getChildAt(i).performLongClick();
        idle();
        // The context menu is the latest alert dialog once the looper has run.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Long-presses row i and picks the context menu item with that title. */
    public void contextMenu(int i, String title) {
        AlertDialog menu = openContextMenu(i);
        ListAdapter items = menu.getListView().getAdapter();
        for (int k = 0; k < items.getCount(); k++) {
            if (items.getItem(k).toString().equals(title)) {
                shadowOf(menu).clickOnItem(k);
                idle();
                return;
            }
        }
        // Entries depend on the timer's mode and state, so an entry missing for that state fails
        // here.
        throw new AssertionError(title + " is not in the context menu");
    }

    public static SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GeneralPrefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static void idleFor(int seconds) {
        // Moves the main looper's clock forward and runs everything that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void idleMillis(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
