package app.timers.ui;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.britelin.android.multitimer.Timers;

/** Blinks the remaining time of paused timers every half second
 * while the blinkPausedTimers setting is on. */
public final class BlinkPausedTimersTask implements Runnable {
    // ### INSTANCE MEMBERS ###############

    // Whether paused times are hidden in this half second
    private boolean hidden = false;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public BlinkPausedTimersTask(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From Runnable:
    /** Entry point for runnable */
    @Override
    public final void run() {
        final ListView listView = this.timers.listView;
        if (listView == null) {
            // Activity is gone
            return;
        }
        // Blinking needs a handler to reschedule on; with no uiHandler the task runs once and
        // leaves every time shown.
        final boolean blink = this.timers.uiHandler != null && PreferenceManager
                .getDefaultSharedPreferences(this.timers.getApplicationContext())
                .getBoolean("blinkPausedTimers", false);
        // Toggles on each run while blinking; with blinking off it is forced false, so the last
        // run always leaves times visible.
        this.hidden = blink && !this.hidden;
        // Hide or show the remaining time of each visible paused row
        for (int i = 0; i < listView.getChildCount(); i++) {
            // ListView keeps views only for visible rows, so child i shows adapter position
            // firstVisible + i.
            final TimerEntry timer = (TimerEntry) listView.getItemAtPosition(listView.getFirstVisiblePosition() + i);
            final TimerItemViews views = (TimerItemViews) listView.getChildAt(i).getTag();
            views.remainingTimeText.setVisibility(
                    (this.hidden && timer.state == TimerEntry.TimerState.PAUSED) ? View.INVISIBLE : View.VISIBLE);
        }
        if (blink) {
            // Reposting itself keeps the half-second cycle going; once the setting is off the task
            // stops rescheduling.
            this.timers.uiHandler.postDelayed(this, 500);
        }
    }
} // Class BlinkPausedTimersTask end
