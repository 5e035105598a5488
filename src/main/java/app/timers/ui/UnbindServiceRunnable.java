package app.timers.ui;

import com.britelin.android.multitimer.Timers;

/** Runnable that unbinds MultiTimerService if bound. */
public final class UnbindServiceRunnable implements Runnable {
    // ### INSTANCE MEMBERS ###############

    // Reference to Timers fields
    final Timers timers;

    /**
     * Holds the activity so that run() can read and clear its binding state.
     */
    public UnbindServiceRunnable(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From Runnable:
    /** Entry point for runnable */
    @Override
    public final void run() {
        // Method run begin
        if (this.timers.serviceBound) {
            // The serviceBound check keeps unbindService from being called for a connection that
            // is not registered.
            this.timers.unbindService(this.timers.serviceConnection);
            // Clearing the flag lets BindServiceRunnable bind again later.
            this.timers.serviceBound = false;
        }
    }
} // Class UnbindServiceRunnable end
