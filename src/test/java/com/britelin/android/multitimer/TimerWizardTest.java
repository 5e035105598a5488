/*
 * Drives the new and edit timer wizard, a dialog stepped with Next and Back buttons, whose steps
 * depend on the mode: three for a countdown, four for a calendar timer. Values are set with the
 * wizard's NumberPickers, where child 0 is "+" and child 2 is "-". After Finish, each test checks
 * the service's timer list, the index-suffixed keys saved in "GeneralPrefs" and, in one case, the
 * list row. The tests also cover refused input (zero duration, past date), editing in place, the
 * show_days layout and held picker buttons.
 */
package com.britelin.android.multitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.britelin.android.controls.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.timers.ui.TimerEntry;

/** Jobs of the new and edit timer wizard. */
@RunWith(RobolectricTestRunner.class)
public class TimerWizardTest {
    /**
     * Each test launches the host before opening the wizard, except where settings or saved timers
     * must be in place first.
     */
    final TimersHost host = new TimersHost();
    Dialog dialog;

    void openNewTimer() {
        host.timers.findViewById(R.id.btnNewTimer).performClick();
        TimersHost.idle();
        // The wizard is the newest dialog after the tap; later helpers search it for their views.
        dialog = ShadowDialog.getLatestDialog();
    }

    /** Taps the picker's "+" button that many times. */
    void plus(int pickerId, int times) {
        NumberPicker picker = (NumberPicker) dialog.findViewById(pickerId);
        for (int i = 0; i < times; i++) {
            // Child 0 is the "+" button; each click raises the value by one.
            picker.getChildAt(0).performClick();
        }
    }

    void next() {
        dialog.findViewById(R.id.btnNewTimerNext).performClick();
        // Running queued main-looper work lets step changes and the Finish handling complete
        // before assertions.
        TimersHost.idle();
    }

    String title() {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void countdownIsAddedRunningAndSaved() {
        host.launch();
        openNewTimer();
        assertEquals("New timer (Step 1 of 3)", title());
        next();
        // Picker 2 counts minutes and picker 3 seconds here: 2 × 60 + 5 = 125 seconds, as asserted
        // below.
        plus(R.id.numberPicker2, 2);
        plus(R.id.numberPicker3, 5);
        next();
        assertEquals("New timer (Step 3 of 3)", title());
        assertEquals("Finish", ((Button) dialog.findViewById(R.id.btnNewTimerNext)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etTimerDescription)).setText("Tea");
        next();
        // Finish closes the dialog and hands the new timer to the service.
        assertFalse(dialog.isShowing());
        assertEquals(1, host.service.timers.size());
        TimerEntry tea = host.service.timers.get(0);
        assertEquals("Tea", tea.caption.toString());
        assertEquals(125, tea.durationSeconds);
        assertEquals(TimerEntry.TimerState.RUNNING, tea.state);
        // The service saves each timer under keys ending in its index, so the first timer is
        // "caption0" and "durationInSeconds0".
        assertEquals("Tea", TimersHost.saved().getString("caption0", ""));
        assertEquals(125, TimersHost.saved().getInt("durationInSeconds0", 0));
        assertEquals("Tea", host.row(0).captionText.getText().toString());
    }

    @Test
    public void zeroDurationIsRefusedAndEmptyCaptionIsUntitled() {
        host.launch();
        openNewTimer();
        // Three Nexts with all pickers at zero reach Finish, which is refused with the noZeroSec
        // toast and adds nothing.
        next();
        next();
        next();
        assertEquals(host.timers.getString(R.string.noZeroSec), ShadowToast.getTextOfLatestToast());
        assertTrue(host.service.timers.isEmpty());

        // Back moves one step without closing the dialog, so the same dialog is reused.
        dialog.findViewById(R.id.btnNewTimerBack).performClick();
        assertEquals("New timer (Step 2 of 3)", title());
        plus(R.id.numberPicker3, 1);
        next();
        ((EditText) dialog.findViewById(R.id.etTimerDescription)).setText("");
        next();
        assertEquals(1, host.service.timers.size());
        assertEquals("untitled", host.service.timers.get(0).caption.toString());
        assertEquals(1, host.service.timers.get(0).durationSeconds);
    }

    @Test
    public void calendarTimerNeedsAFutureDate() {
        host.launch();
        openNewTimer();
        RadioButton calendar = (RadioButton) dialog.findViewById(R.id.rbCalendar);
        // Choosing calendar unchecks the countdown button and adds a step, so the title reads "of
        // 4".
        calendar.performClick();
        assertFalse(((RadioButton) dialog.findViewById(R.id.rbTimer)).isChecked());
        assertEquals("New timer (Step 1 of 4)", title());
        next();
        Calendar day = Calendar.getInstance();
        // Tomorrow keeps the finish date in the future whatever the current time.
        day.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.findViewById(R.id.datepickerTimer)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        next();
        TimePicker time = (TimePicker) dialog.findViewById(R.id.timepicker);
        time.setCurrentHour(10);
        time.setCurrentMinute(30);
        // Step 3 of a calendar timer is the time of day; 10:30 is checked in the finish date
        // below.
        next();
        assertEquals("New timer (Step 4 of 4)", title());
        ((EditText) dialog.findViewById(R.id.etTimerDescription)).setText("Party");
        next();
        assertEquals(1, host.service.timers.size());
        TimerEntry party = host.service.timers.get(0);
        assertEquals(TimerEntry.TimerMode.CALENDAR, party.mode);
        // Only day, hour and minute are compared, so the check holds regardless of the seconds the
        // wizard sets.
        assertEquals(day.get(Calendar.DAY_OF_MONTH), party.finishDate.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, party.finishDate.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, party.finishDate.get(Calendar.MINUTE));
        assertEquals("CALENDAR", TimersHost.saved().getString("mode0", ""));

        openNewTimer();
        ((RadioButton) dialog.findViewById(R.id.rbCalendar)).performClick();
        next();
        // From tomorrow, minus two days gives yesterday, a past date.
        day.add(Calendar.DAY_OF_MONTH, -2);
        ((DatePicker) dialog.findViewById(R.id.datepickerTimer)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        next();
        next();
        // The third Next is Finish, refused with the noPastDate toast, so the timer count stays at
        // one.
        next();
        assertEquals(host.timers.getString(R.string.noPastDate), ShadowToast.getTextOfLatestToast());
        assertEquals(1, host.service.timers.size());
    }

    @Test
    public void editChangesTheTimerAndAddsNone() {
        // 360000 seconds is 100 hours, which is why picker 1 shows 100 when editing.
        TimersHost.saveTimer(0, "TIMER", "RUNNING", "Tea", 360000, 0, TimersTest.inSeconds(360000));
        host.launch();
        TimerEntry tea = host.service.timers.get(0);
        host.contextMenu(0, "Edit");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Edit timer (Step 1 of 3)", title());
        // Editing keeps the timer's mode, so both mode buttons are disabled.
        assertFalse(dialog.findViewById(R.id.rbTimer).isEnabled());
        assertFalse(dialog.findViewById(R.id.rbCalendar).isEnabled());
        assertEquals("Tea", ((EditText) dialog.findViewById(R.id.etTimerDescription)).getText().toString());
        assertEquals(100, ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).getCurrent());
        next();
        // Five more minutes: 360000 + 5 × 60 = 360300 seconds.
        plus(R.id.numberPicker2, 5);
        next();
        ((EditText) dialog.findViewById(R.id.etTimerDescription)).setText("Green tea");
        next();
        assertEquals(1, host.service.timers.size());
        // The edit changes the same TimerEntry object in place and the count stays at one.
        assertEquals("Green tea", tea.caption.toString());
        assertEquals(360300, tea.durationSeconds);
        assertEquals("Green tea", TimersHost.saved().getString("caption0", ""));
    }

    @Test
    public void showDaysSettingCountsDaysHoursAndMinutes() {
        // Must be stored before launch so the wizard builds its pickers as days, hours and
        // minutes.
        TimersHost.settings().edit().putBoolean("show_days", true).commit();
        host.launch();
        openNewTimer();
        assertEquals("days", ((TextView) dialog.findViewById(R.id.tvPickerLabel1)).getText().toString());
        assertEquals("hours", ((TextView) dialog.findViewById(R.id.tvPickerLabel2)).getText().toString());
        assertEquals("minutes", ((TextView) dialog.findViewById(R.id.tvPickerLabel3)).getText().toString());
        next();
        plus(R.id.numberPicker1, 1);
        // Twenty-five taps leave hours at 23, so the picker stops at its top instead of wrapping:
        // 86400 + 23 × 3600 + 3 × 60 = 169380 seconds.
        plus(R.id.numberPicker2, 25);
        plus(R.id.numberPicker3, 3);
        next();
        next();
        assertEquals(86400 + 23 * 3600 + 3 * 60, host.service.timers.get(0).durationSeconds);
    }

    @Test
    public void heldPickerButtonRepeatsUntilLetGoWithinItsRange() {
        host.launch();
        openNewTimer();
        next();
        NumberPicker minutes = (NumberPicker) dialog.findViewById(R.id.numberPicker2);
        View plusButton = minutes.getChildAt(0);
        // A long click starts repeated steps driven by main-looper delays, so the value grows only
        // as the test advances the clock.
        plusButton.performLongClick();
        TimersHost.idleMillis(350);
        assertEquals(4, minutes.getCurrent());
        // Lifting the finger stops the repeat; a further 300 ms leaves the value at 4.
        plusButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        TimersHost.idleMillis(300);
        assertEquals(4, minutes.getCurrent());

        plusButton.performLongClick();
        // Ten seconds held is enough to reach the minutes picker's top of 59, where it stops.
        TimersHost.idleFor(10);
        assertEquals(59, minutes.getCurrent());
        // ACTION_CANCEL ends the "+" repeat before the "-" button, child 2, is held down to the
        // bottom of 0.
        plusButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        minutes.getChildAt(2).performLongClick();
        TimersHost.idleFor(10);
        assertEquals(0, minutes.getCurrent());
    }
}
