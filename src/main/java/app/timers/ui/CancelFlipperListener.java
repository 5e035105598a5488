package app.timers.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ViewFlipper;

import com.britelin.android.multitimer.Timers;

/** Listener for a cancelled new timer dialog. Returns its flipper to the first step. */
public final class CancelFlipperListener implements DialogInterface.OnCancelListener {
    // ### INSTANCE MEMBERS ###############

    // Dialog reference
    private final Dialog dialog;

    // Flipper holding the dialog steps
    private final ViewFlipper flipper;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public CancelFlipperListener(final Timers timers, final Dialog dialog, final ViewFlipper flipper) {
        // Prepare reference to Timers fields
        this.timers = timers;
        this.dialog = dialog;
        // Cancelling rewinds this flipper to page 0, so the next showing opens on the first step;
        // ModeSwitchListener reads getDisplayedChild() for the step number in the title.
        this.flipper = flipper;
    }


    // ### OVERRIDDEN METHODS #############

    // From DialogInterface.OnCancelListener:
    /** Called when the dialog is cancelled. */
    @Override
    public final void onCancel(final DialogInterface iface) {
        // Back to the first step
        this.flipper.setDisplayedChild(0);
    }
} // Class CancelFlipperListener end
