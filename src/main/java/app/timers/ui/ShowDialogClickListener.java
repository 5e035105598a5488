package app.timers.ui;

import android.view.View;

import com.britelin.android.multitimer.Timers;

/** Listener which when invoked will show a primary dialog */
public final class ShowDialogClickListener implements View.OnClickListener {
    // ### INSTANCE MEMBERS ###############

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public ShowDialogClickListener(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From OnClickListener:
    /** Callback for button click listener. */
    @Override
    public final void onClick(final View v) {
        // Method onClick begin
        // Display dialog with id 0
        this.timers.showDialog(0);
    }
} // Class ShowDialogClickListener end
