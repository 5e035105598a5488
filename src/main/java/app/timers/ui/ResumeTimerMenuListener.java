package app.timers.ui;

import android.view.MenuItem;

import com.britelin.android.multitimer.Timers;

import java.util.Calendar;

/** Listener for Resume option menu item */
public final class ResumeTimerMenuListener implements MenuItem.OnMenuItemClickListener {
    // ### INSTANCE MEMBERS ###############

    // TimerEntry for action
    private final TimerEntry timer;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public ResumeTimerMenuListener(final Timers timers, final TimerEntry timer) {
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
        // Recalculate timer finish time from existing remaining time
        final Calendar finishDate = Calendar.getInstance();
        // Unlike Start, this resumes from the stored remainingSeconds. For example, 45 remaining
        // seconds gives a finish time of now + 45 s.
        finishDate.add(Calendar.SECOND, this.timer.remainingSeconds);
        this.timer.finishDate = finishDate;
        this.timer.state = TimerEntry.TimerState.RUNNING;
        // Save state and reload display run
        try {
            if (this.timers.service != null) {
                this.timers.service.saveTimers();
                // The list reloads only after a successful save, so the display matches the stored
                // state. With no service, neither step happens.
                this.timers.loadTimerList();
            }
        } catch (Exception e) {
            // Ignore
        }
        // Returning false lets the menu's normal handling continue.
        return false;
    }
} // Class ResumeTimerMenuListener end
