/*
 * Drives the main screen: tests write timers into "GeneralPrefs" with TimersHost.saveTimer before
 * launch, so the service loads them and the list shows one row each. Taps, context menu picks and
 * option menu items are then made through the host, and the results are checked in the service's
 * TimerEntry objects, the saved keys, the row texts, toasts and dialogs. Times use the real clock,
 * so running timers are compared within a second or by pattern.
 */
package com.britelin.android.multitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import app.timers.ui.TimerEntry;

/** Jobs of the main screen: start, licence, taps, context menu, delete, help and about. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    /**
     * Each test uses its own host and calls launch once its saved timers and settings are written.
     */
    final TimersHost host = new TimersHost();

    /**
     * Now plus the given seconds on the real clock; used as a finish date for running timers.
     */
    static Calendar inSeconds(int seconds) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, seconds);
        return cal;
    }

    /** A running "Tea" of one hour, a stopped "Eggs" of seven minutes. */
    static void saveTeaAndEggs() {
        TimersHost.saveTimer(0, "TIMER", "RUNNING", "Tea", 3600, 0, inSeconds(3600));
        // A stopped timer shows its full duration, so its finish date does not matter for the
        // checks.
        TimersHost.saveTimer(1, "TIMER", "STOPPED", "Eggs", 420, 0, Calendar.getInstance());
    }

    @Test
    public void startListsSavedTimers() {
        saveTeaAndEggs();
        Timers timers = host.launch();
        assertEquals(2, timers.listView.getChildCount());
        assertEquals("Tea", host.row(0).captionText.getText().toString());
        // Time passes between saving and showing, so a running hour may show 59:xx minutes or the
        // full 0:01:00:00; the format is days:hours:minutes:seconds.
        assertTrue(host.row(0).remainingTimeText.getText().toString().matches("0:00:5\\d:\\d\\d|0:01:00:00"));
        assertTrue(host.row(0).finishDateText.getText().toString().startsWith("Ending: " + inSeconds(3600).get(Calendar.YEAR)));
        assertEquals("Eggs", host.row(1).captionText.getText().toString());
        // 420 seconds is 7 minutes: "0:00:07:00".
        assertEquals("0:00:07:00", host.row(1).remainingTimeText.getText().toString());
        assertEquals(View.INVISIBLE, timers.findViewById(R.id.tvEmptyList).getVisibility());
    }

    @Test
    public void startWithoutTimersShowsEmptyText() {
        Timers timers = host.launch();
        assertEquals(0, timers.listView.getCount());
        assertEquals(View.VISIBLE, timers.findViewById(R.id.tvEmptyList).getVisibility());
    }

    @Test
    public void licenceIsRefusedAndOkFinishes() {
        Timers timers = host.launch();
        // Under the test runner the licence check is refused, so its dialog shows the
        // bad_license_msg text.
        assertTrue(host.licence.isShowing());
        assertEquals(timers.getString(R.string.bad_license_msg),
                ((TextView) host.licence.findViewById(android.R.id.message)).getText().toString());
        host.licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimersHost.idle();
        // OK on the refusal finishes the main activity.
        assertTrue(timers.isFinishing());
    }

    @Test
    public void tapPausesResumesAndStartsCountdowns() {
        saveTeaAndEggs();
        TimersHost.saveTimer(2, "CALENDAR", "RUNNING", "Party", 0, 0, inSeconds(7200));
        Timers timers = host.launch();
        // Tapping a running countdown pauses it and keeps the seconds left, just under 3600.
        timers.listView.performItemClick(timers.listView.getChildAt(0), 0, 0);
        TimerEntry tea = host.service.timers.get(0);
        assertEquals(TimerEntry.TimerState.PAUSED, tea.state);
        assertTrue(tea.remainingSeconds >= 3500 && tea.remainingSeconds < 3600);
        assertEquals("PAUSED", TimersHost.saved().getString("state0", ""));
        int remaining = tea.remainingSeconds;

        timers.listView.performItemClick(timers.listView.getChildAt(0), 0, 0);
        assertEquals(TimerEntry.TimerState.RUNNING, tea.state);
        // Resuming sets the finish date to now plus the kept seconds, checked within one second.
        long left = (tea.finishDate.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        assertTrue(Math.abs(left - remaining) <= 1);

        // Tapping a stopped timer starts it from its full duration of 420 seconds.
        timers.listView.performItemClick(timers.listView.getChildAt(1), 1, 0);
        TimerEntry eggs = host.service.timers.get(1);
        assertEquals(TimerEntry.TimerState.RUNNING, eggs.state);
        assertTrue(Math.abs((eggs.finishDate.getTimeInMillis() - System.currentTimeMillis()) / 1000 - 420) <= 1);
        assertEquals("RUNNING", TimersHost.saved().getString("state1", ""));

        // Tapping a running calendar timer leaves it running.
        timers.listView.performItemClick(timers.listView.getChildAt(2), 2, 0);
        assertEquals(TimerEntry.TimerState.RUNNING, host.service.timers.get(2).state);
    }

    @Test
    public void contextMenuFollowsTheTimersState() {
        TimersHost.saveTimer(0, "TIMER", "RUNNING", "Tea", 3600, 0, inSeconds(3600));
        TimersHost.saveTimer(1, "TIMER", "PAUSED", "Soup", 600, 300, Calendar.getInstance());
        TimersHost.saveTimer(2, "CALENDAR", "RUNNING", "Party", 0, 0, inSeconds(7200));
        host.launch();
        // A running countdown offers Pause, a paused one Resume, and a calendar timer only Edit
        // and Delete.
        assertEquals("[Pause, Restart, Stop, Edit, Delete]", menuTitles(0));
        assertEquals("[Resume, Restart, Edit, Delete]", menuTitles(1));
        assertEquals("[Edit, Delete]", menuTitles(2));

        host.contextMenu(0, "Stop");
        // Advancing one second lets the row refresh to the stopped timer's full duration.
        TimersHost.idleFor(1);
        TimerEntry tea = host.service.timers.get(0);
        assertEquals(TimerEntry.TimerState.STOPPED, tea.state);
        assertEquals("STOPPED", TimersHost.saved().getString("state0", ""));
        assertEquals("0:01:00:00", host.row(0).remainingTimeText.getText().toString());

        // A stopped timer's menu offers Start; contextMenu throws an AssertionError if the title
        // is missing.
        host.contextMenu(0, "Start");
        assertEquals(TimerEntry.TimerState.RUNNING, tea.state);
        host.contextMenu(1, "Resume");
        TimerEntry soup = host.service.timers.get(1);
        assertEquals(TimerEntry.TimerState.RUNNING, soup.state);
        // Resuming Soup, paused with 300 seconds left, puts its finish 300 seconds ahead.
        assertTrue(Math.abs((soup.finishDate.getTimeInMillis() - System.currentTimeMillis()) / 1000 - 300) <= 1);
        host.contextMenu(1, "Pause");
        assertEquals("PAUSED", TimersHost.saved().getString("state1", ""));
        host.contextMenu(1, "Restart");
        // Restart sets the finish date to now plus the full 600 seconds, not the remainder.
        assertTrue(Math.abs((soup.finishDate.getTimeInMillis() - System.currentTimeMillis()) / 1000 - 600) <= 1);
    }

    String menuTitles(int row) {
        AlertDialog menu = host.openContextMenu(row);
        StringBuilder titles = new StringBuilder();
        for (int k = 0; k < menu.getListView().getAdapter().getCount(); k++) {
            // Builds the same "[a, b]" form as a list's toString for a single string comparison.
            titles.append(k == 0 ? "" : ", ").append(menu.getListView().getAdapter().getItem(k));
        }
        // Dismissed so the menu does not stay open over the next check.
        menu.dismiss();
        return "[" + titles + "]";
    }

    @Test
    public void deleteAsksAndRemovesOnYesOnly() {
        saveTeaAndEggs();
        Timers timers = host.launch();
        host.contextMenu(0, "Delete");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Tea", shadowOf(confirm).getTitle().toString());
        // No leaves both timers.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, host.service.timers.size());

        host.contextMenu(0, "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimersHost.idle();
        assertEquals(1, host.service.timers.size());
        assertEquals("Eggs", host.service.timers.get(0).caption.toString());
        // After Tea's removal the saved timers are rewritten from index 0, so Eggs becomes
        // "caption0" and the count is 1.
        assertEquals(1, TimersHost.saved().getInt("timerCount", 0));
        assertEquals("Eggs", TimersHost.saved().getString("caption0", ""));
        assertEquals("\"Tea\" deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, timers.listView.getChildCount());
    }

    @Test
    public void deleteAllEmptiesOnYesAndIsDisabledWhenEmpty() {
        saveTeaAndEggs();
        Timers timers = host.launch();
        shadowOf(timers).clickMenuItem(R.id.mnuDeleteAll);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TimersHost.idle();
        assertFalse(confirm.isShowing());
        assertEquals(2, host.service.timers.size());

        shadowOf(timers).clickMenuItem(R.id.mnuDeleteAll);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimersHost.idle();
        assertEquals(0, host.service.timers.size());
        // Delete all saves a count of 0, not a missing key, hence the -1 default.
        assertEquals(0, TimersHost.saved().getInt("timerCount", -1));
        assertEquals(View.VISIBLE, timers.findViewById(R.id.tvEmptyList).getVisibility());

        // A fresh menu passed through the activity's own callbacks shows the state it would give
        // with the list empty.
        RoboMenu menu = new RoboMenu(timers);
        timers.onCreateOptionsMenu(menu);
        timers.onMenuOpened(0, menu);
        assertFalse(menu.findItem(R.id.mnuDeleteAll).isEnabled());
    }

    @Test
    public void helpAndAboutDialogs() {
        Timers timers = host.launch();
        shadowOf(timers).clickMenuItem(R.id.mnuHelp);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(timers.getString(R.string.help), shadowOf(help).getTitle().toString());

        shadowOf(timers).clickMenuItem(R.id.mnuAbout);
        Dialog about = ShadowDialog.getLatestDialog();
        // The about dialog shows the version, and its button opens the app's store page with a
        // VIEW intent.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        about.findViewById(R.id.btnAbout).performClick();
        Intent rate = shadowOf(timers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.britelin.android.multitimer", rate.getDataString());
    }

    @Test
    public void colorAndFontSettingsStyleTheRows() {
        saveTeaAndEggs();
        // Stored before launch so the rows are styled when first built.
        TimersHost.settings().edit().putString("color", "Red").putBoolean("use_regular_font", false).commit();
        host.launch();
        // "Red" gives the colour 0xFFAE0000 on both caption and remaining time.
        assertEquals(0xFFAE0000, host.row(0).captionText.getCurrentTextColor());
        assertEquals(0xFFAE0000, host.row(0).remainingTimeText.getCurrentTextColor());
        assertNotNull(host.row(0).remainingTimeText.getTypeface());
        // Turning the regular font off sets a typeface other than the default.
        assertNotEquals(android.graphics.Typeface.DEFAULT, host.row(0).remainingTimeText.getTypeface());
    }

    @Test
    public void pausedTimersBlinkInStepAfterResumes() {
        TimersHost.saveTimer(0, "TIMER", "PAUSED", "Soup", 600, 300, Calendar.getInstance());
        TimersHost.saveTimer(1, "TIMER", "RUNNING", "Tea", 3600, 0, inSeconds(3600));
        TimersHost.settings().edit().putBoolean("blinkPausedTimers", true).commit();
        host.launch();
        // Pausing and resuming every 170 ms, off the 500 ms beat; the count of exactly four
        // changes later fails if a resume leaves the paused row changing more often.
        for (int i = 0; i < 4; i++) {
            TimersHost.idleMillis(170);
            host.controller.pause().resume();
            TimersHost.idle();
        }
        // Sampled every 50 ms for two seconds, a paused time changes every 500 ms, no more often
        int changes = 0;
        int shown = host.row(0).remainingTimeText.getVisibility();
        for (int t = 0; t < 40; t++) {
            TimersHost.idleMillis(50);
            // The running row never blinks.
            assertEquals(View.VISIBLE, host.row(1).remainingTimeText.getVisibility());
            if (host.row(0).remainingTimeText.getVisibility() != shown) {
                shown = host.row(0).remainingTimeText.getVisibility();
                changes++;
            }
        }
        assertEquals(4, changes);
    }
}
