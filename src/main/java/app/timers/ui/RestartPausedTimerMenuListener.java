package app.timers.ui;

import android.view.MenuItem;

import com.britelin.android.multitimer.Timers;

import java.util.Calendar;

/** Listener for Restart option menu item of a paused timer */
public final class RestartPausedTimerMenuListener implements MenuItem.OnMenuItemClickListener {
    // ### INSTANCE MEMBERS ###############

    // TimerEntry for action
    private final TimerEntry timer;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public RestartPausedTimerMenuListener(final Timers timers, final TimerEntry timer) {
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
        // Start the timer at full time duration
        final Calendar finishDate = Calendar.getInstance();
        // The timer starts over from its full durationSeconds, and the finish time is now plus
        // that duration.
        finishDate.add(Calendar.SECOND, this.timer.durationSeconds);
        // Example: durationSeconds 90 pressed at 10:00:00 finishes at 10:01:30. A new Calendar
        // replaces the old finish date instead of changing it.
        this.timer.finishDate = finishDate;
        this.timer.state = TimerEntry.TimerState.RUNNING;
        // Save state
        try {
            // Saving is skipped while the service is unbound. Save failures are ignored.
            if (this.timers.service != null) {
                // This listener does not refresh the list itself, and an unbound service leaves
                // the restart in memory only, unsaved.
                this.timers.service.saveTimers();
            }
        } catch (Exception e) {
            // Ignore
        }
        // Returning false lets the menu's normal handling continue.
        return false;
    }
} // Class RestartPausedTimerMenuListener end
