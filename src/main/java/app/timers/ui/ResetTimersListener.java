package app.timers.ui;

import android.content.DialogInterface;

import com.britelin.android.multitimer.Timers;

/** Listener for accept button on delete all dialog */
public final class ResetTimersListener implements DialogInterface.OnClickListener {
    // ### INSTANCE MEMBERS ###############

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public ResetTimersListener(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From OnClickListener:
    /** Listener fired on delete all approval. */
    @Override
    public final void onClick(final DialogInterface iface, final int integer) {
        // Delete all timers on service
        if (Timers.getService(this.timers) != null) {
            // Clearing comes before saving so the stored list is written empty, and the refresh
            // follows the save. With no bound service nothing is cleared, saved or refreshed.
            Timers.getService(this.timers).timers.clear();
            // Save empty timer list
            Timers.getService(this.timers).saveTimers();
            // Refresh list
            this.timers.refreshList();
        }
    }
} // Class ResetTimersListener end
