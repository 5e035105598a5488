package app.timers.ui;

import android.view.MenuItem;

import com.britelin.android.multitimer.Timers;

import java.util.Calendar;

/** Listener for Pause option menu item */
public final class PauseTimerMenuListener implements MenuItem.OnMenuItemClickListener {
    // ### INSTANCE MEMBERS ###############

    // TimerEntry for action
    private final TimerEntry timer;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public PauseTimerMenuListener(final Timers timers, final TimerEntry timer) {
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
        // Method onMenuItemClick begin
        // Pause the timer, store the remaining time
        this.timer.state = TimerEntry.TimerState.PAUSED;
        // The remaining time is measured from the current moment to the stored finish time.
        final Calendar currentTime = Calendar.getInstance();
        // Compute time difference in seconds
        long remainingTime = (this.timer.finishDate.getTimeInMillis() - currentTime.getTimeInMillis()) / 1000L;
        // Adjust if somehow value is negative
        remainingTime = (remainingTime < 0) ? 0 : remainingTime;
        // Store paused remaining time
        this.timer.remainingSeconds = (int) remainingTime;
        // Save state
        try {
            // Saving is skipped while the service is unbound. Save failures are ignored.
            if (this.timers.service != null) {
                this.timers.service.saveTimers();
            }
        } catch (Exception e) {
            // Ignore
        }
        // Returning false lets the menu's normal handling continue.
        return false;
    }
} // Class PauseTimerMenuListener end
