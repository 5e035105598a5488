package app.timers.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.britelin.android.multitimer.Timers;

/** Listener for a button that only closes its dialog */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    // ### INSTANCE MEMBERS ###############

    // Dialog reference
    private final AlertDialog dialog;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public DialogDismissListener(final Timers timers, final AlertDialog dialog) {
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
        // Close
        this.dialog.dismiss();
    }
} // Class DialogDismissListener end
