package app.timers.ui;

import android.content.Context;
import android.content.Intent;

import com.britelin.android.multitimer.MultiTimerService;
import com.britelin.android.multitimer.Timers;

/** Runnable that binds MultiTimerService unless already bound. */
public final class BindServiceRunnable implements Runnable {
    // ### INSTANCE MEMBERS ###############

    // Reference to Timers fields
    final Timers timers;

    /**
     * Holds the activity so that run() can read and set its binding state.
     */
    public BindServiceRunnable(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From Runnable:
    /** Entry point for runnable */
    @Override
    public final void run() {
        // Method run begin
        try {
            // The check keeps a second bindService call from happening while one binding is
            // already active.
            if (!Timers.isServiceBound(this.timers)) {
                // Bind the service, creating it if needed
                this.timers.bindService(new Intent(this.timers, MultiTimerService.class),
                        this.timers.serviceConnection, Context.BIND_AUTO_CREATE);
                // The flag is set as soon as bindService returns, before onServiceConnected
                // arrives. UnbindServiceRunnable relies on this flag.
                this.timers.serviceBound = true;
            }
        } catch (final Exception e) {
            // Ignore
        }
    }
} // Class BindServiceRunnable end
