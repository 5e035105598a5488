/*
 * Resets the new-timer dialog once it is dismissed: Timers re-initialises the dialog held here,
 * then the flipper steps back four pages. Any exception from either step is swallowed.
 */
package app.timers.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ViewFlipper;

import com.britelin.android.multitimer.Timers;

public final class NewTimerDialogDismissListener implements DialogInterface.OnDismissListener {
    final Timers timers;
    private final Dialog dialog;
    private final ViewFlipper flipper;

    public NewTimerDialogDismissListener(Timers timers, Dialog dialog, ViewFlipper flipper) {
        this.timers = timers;
        this.dialog = dialog;
        this.flipper = flipper;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        try {
            // Uses the dialog passed at construction, not the DialogInterface argument. If
            // initNewTimerDialog throws, the flipper is not moved at all.
            timers.initNewTimerDialog(this.dialog);
            // step the flipper back four pages
            flipper.showPrevious();
            flipper.showPrevious();
            flipper.showPrevious();
            flipper.showPrevious();
        }
        catch (Exception e) {
            // failures while resetting the dialog are ignored
        }
    }
}
