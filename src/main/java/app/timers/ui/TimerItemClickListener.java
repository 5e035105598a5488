package app.timers.ui;

import android.view.View;
import android.widget.AdapterView;

import com.britelin.android.multitimer.R;
import com.britelin.android.multitimer.Timers;

import java.util.Calendar;

/** Listener for items in list. Updates state of timer and icon display */
public final class TimerItemClickListener implements AdapterView.OnItemClickListener{
    // ### INSTANCE MEMBERS ###############

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public TimerItemClickListener(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From AdapterView.OnItemClickListener:
    /** Callback method to be invoked when an item in this AdapterView has been clicked */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Method onItemClick begin
        // Retrieve timer info
        final TimerEntry timer = ((TimerListAdapter) parent.getAdapter()).timerList.get(position);
        // Get row holder for clicked item
        final TimerItemViews timerRowHolder = (TimerItemViews) view.getTag();
        // Only entries in TIMER mode respond to a tap. Any other mode leaves the state and icon
        // unchanged.
        if (timer.mode == TimerEntry.TimerMode.TIMER) {
            // Update state
            if (timer.state == TimerEntry.TimerState.RUNNING) {
                // Pausing stores whole seconds left, clamped at 0. For example, 12.7 s left
                // becomes 12 after integer division.
                timer.state = TimerEntry.TimerState.PAUSED;
                final Calendar currentTime = Calendar.getInstance();
                // Compute time difference in seconds
                long remainingTime = (timer.finishDate.getTimeInMillis() - currentTime.getTimeInMillis()) / 1000L;
                // Adjust if somehow value is negative
                remainingTime = (remainingTime < 0) ? 0 : remainingTime;
                // Store paused remaining time
                timer.remainingSeconds = (int) remainingTime;
                // Display pause Icon
                timerRowHolder.stateIcon.setImageResource(R.drawable.pause);
            } else if (timer.state == TimerEntry.TimerState.PAUSED) {
                // Recompute finish date from remaining duration
                final Calendar finishDate = Calendar.getInstance();
                // Resuming rebuilds the finish time from the stored remaining seconds, so paused
                // time is not counted.
                finishDate.add(Calendar.SECOND, timer.remainingSeconds);
                timer.finishDate = finishDate;
                // Restart timer
                timer.state = TimerEntry.TimerState.RUNNING;
                // Display play Icon
                timerRowHolder.stateIcon.setImageResource(R.drawable.play);
            } else if (timer.state == TimerEntry.TimerState.STOPPED) {
                // Start timer restart cycle from beginning
                final Calendar finishDate = Calendar.getInstance();
                // A stopped timer restarts with its full duration.
                finishDate.add(Calendar.SECOND, timer.durationSeconds);
                timer.finishDate = finishDate;
                // Set state started
                timer.state = TimerEntry.TimerState.RUNNING;
                // Display play Icon
                timerRowHolder.stateIcon.setImageResource(R.drawable.play);
            }
            // Save output
            try {
                // Every branch ends in one save. A tap on an entry in an unlisted state still
                // triggers a save with nothing changed.
                if (this.timers.service != null) {
                    this.timers.service.saveTimers();
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }
} // Class TimerItemClickListener end
