/*
 * Robolectric tests that drive the timer list through its menu items and real touch events. They
 * cover entering edit mode, dragging a row to reorder and save the list, leaving edit mode by menu
 * or Back, and using the row buttons while editing. Each test saves three stopped timers, A, B and
 * C, through TimersHost before launching. It then reads the order back from the service's timer
 * list and from the saved preferences.
 */
package com.britelin.android.multitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Job 10: the edit list mode and its drag-and-drop reordering. */
@RunWith(RobolectricTestRunner.class)
public class EditListTest {
    final TimersHost host = new TimersHost();

    void launchWithThree() {
        TimersHost.saveTimer(0, "TIMER", "STOPPED", "A", 60, 0, Calendar.getInstance());
        TimersHost.saveTimer(1, "TIMER", "STOPPED", "B", 120, 0, Calendar.getInstance());
        TimersHost.saveTimer(2, "TIMER", "STOPPED", "C", 180, 0, Calendar.getInstance());
        host.launch();
    }

    /** Presses the first row beside its buttons, drags it over the third and lets go, through the real list. */
    void dragFirstRowOntoThird() {
        // Points come from laid-out rows, so the list must already be shown; x stays the same for
        // the whole gesture.
        View first = host.timers.listView.getChildAt(0);
        View third = host.timers.listView.getChildAt(2);
        float x = first.getWidth() - 10f;
        float from = first.getTop() + first.getHeight() / 2f;
        float to = third.getTop() + third.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        host.timers.listView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        host.timers.listView.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        // The up event lands on the third row, so the list reports a move from position 0 to
        // position 2.
        host.timers.listView.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, to, 0));
        TimersHost.idle();
    }

    String order() {
        // The leading empty string makes the chain a string concatenation of the three captions,
        // for example "ABC".
        return "" + host.service.timers.get(0).caption + host.service.timers.get(1).caption + host.service.timers.get(2).caption;
    }

    @Test
    public void dragReordersAndSavesInEditMode() {
        launchWithThree();
        shadowOf(host.timers).clickMenuItem(R.id.mnuEditList);
        TimersHost.idle();
        assertTrue(host.timers.listView.editMode);
        assertFalse(host.timers.findViewById(R.id.btnNewTimer).isEnabled());
        assertEquals(View.VISIBLE, host.row(0).editLayout.getVisibility());

        dragFirstRowOntoThird();
        // Moving A from 0 to 2 shifts B and C up one place.
        assertEquals("BCA", order());
        // The saved keys follow the new order, so the move was persisted and not only shown.
        assertEquals("B", TimersHost.saved().getString("caption0", ""));
        assertEquals("A", TimersHost.saved().getString("caption2", ""));
        assertEquals("B", host.row(0).captionText.getText().toString());
        // No refresh suspension is left over once the drag has ended.
        assertFalse(host.timers.listView.refreshSuspended);

        shadowOf(host.timers).clickMenuItem(R.id.mnuDoneEditing);
        assertFalse(host.timers.listView.editMode);
        assertTrue(host.timers.findViewById(R.id.btnNewTimer).isEnabled());

        shadowOf(host.timers).clickMenuItem(R.id.mnuEditList);
        // Back while editing only leaves edit mode; the activity is not finished.
        host.timers.onBackPressed();
        assertFalse(host.timers.listView.editMode);
        assertFalse(host.timers.isFinishing());
    }

    @Test
    public void pressOutsideEditModeMovesNothing() {
        launchWithThree();
        dragFirstRowOntoThird();
        // Outside edit mode the list hands the touches to the plain ListView handling, so no move
        // is reported.
        assertEquals("ABC", order());
    }

    @Test
    public void editModeRowButtonsDeleteAndOpenTheMenu() {
        launchWithThree();
        shadowOf(host.timers).clickMenuItem(R.id.mnuEditList);
        TimersHost.idle();
        host.row(1).moreButton.performClick();
        TimersHost.idle();
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Start", menu.getListView().getAdapter().getItem(0).toString());
        menu.dismiss();
        host.row(1).deleteButton.performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TimersHost.idle();
        assertEquals(2, host.service.timers.size());
        // Confirming the delete on row 1 removes B, so C moves up to index 1.
        assertEquals("C", host.service.timers.get(1).caption.toString());
    }
}
