package app.timers.ui;

import android.view.MenuItem;

import com.britelin.android.multitimer.Timers;

import java.util.Calendar;

/** Listener for Start option menu item */
public final class StartTimerMenuListener implements MenuItem.OnMenuItemClickListener {
    // ### INSTANCE MEMBERS ###############

    // TimerEntry for action
    private final TimerEntry timer;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public StartTimerMenuListener(final Timers timers, final TimerEntry timer) {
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
        // Start timer from beginning
        final Calendar finishDate = Calendar.getInstance();
        // The timer restarts from its full duration, not from any remaining time. For example, a
        // 90 second timer started at 12:00:00 finishes at 12:01:30.
        finishDate.add(Calendar.SECOND, this.timer.durationSeconds);
        this.timer.finishDate = finishDate;
        this.timer.state = TimerEntry.TimerState.RUNNING;
        // Save state
        try {
            // Saving needs a bound service. Without one, the new state stays only in memory until
            // a later save.
            if (this.timers.service != null) {
                this.timers.service.saveTimers();
            }
        } catch (Exception e) {
            // Ignore
        }
        // Returning false lets the menu's normal handling continue.
        return false;
    }
} // Class StartTimerMenuListener end
