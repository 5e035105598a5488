package app.timers.ui;

import android.view.MenuItem;

import com.britelin.android.multitimer.Timers;

import java.util.Calendar;

/** Listener for Stop option menu item */
public final class StopTimerMenuListener implements MenuItem.OnMenuItemClickListener {
    // ### INSTANCE MEMBERS ###############

    // TimerEntry for action
    private final TimerEntry timer;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public StopTimerMenuListener(final Timers timers, final TimerEntry timer) {
        // Prepare a timer for action
        this.timer = timer;
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From MenuItem.OnMenuItemClickListener:
    /** Called when a context menu item has been clicked. */
    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        // Stop the timer now
        this.timer.state = TimerEntry.TimerState.STOPPED;
        // The finish date becomes the moment of stopping, not the time the timer would have ended.
        this.timer.finishDate = Calendar.getInstance();
        // Save state
        try {
            // With the service unbound the stop stays in memory only and is not saved. Save errors
            // are swallowed so the menu still closes.
            if (this.timers.service != null) {
                this.timers.service.saveTimers();
            }
        } catch (Exception e) {
            // Ignore
        }
        // Returning false lets the menu's normal handling continue.
        return false;
    }
} // Class StopTimerMenuListener end
