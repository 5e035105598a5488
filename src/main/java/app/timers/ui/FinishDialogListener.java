package app.timers.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.britelin.android.multitimer.Timers;

/** Listener for button on dialog close completely */
public final class FinishDialogListener implements DialogInterface.OnClickListener {
    // ### INSTANCE MEMBERS ###############

    // Dialog reference
    private final AlertDialog dialog;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public FinishDialogListener(final Timers timers, final AlertDialog dialog) {
        // Prepare Dialog reference
        this.dialog = dialog;
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From DialogInterface.OnClickListener:
    /** Called when a view has been clicked. */
    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        // Method onClick begin
        // Close and exit
        this.dialog.dismiss();
        // Dismiss runs first so the dialog is closed before the activity finishes.
        this.timers.finish();
    }
} // Class FinishDialogListener end
