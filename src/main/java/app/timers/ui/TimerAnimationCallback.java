package app.timers.ui;

import android.view.View;

import com.britelin.android.multitimer.Timers;

/** Drag listener for the timer list. Shows the dragged row as picked up
 * and holds the list refresh while the row moves. */
public final class TimerAnimationCallback implements DragListener {
    // ### INSTANCE MEMBERS ###############

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public TimerAnimationCallback(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From DragListener:
    /** Called when a row is picked up. */
    @Override
    public final void onStartDrag(final View itemView) {
        // Suspend list refresh while dragging
        this.timers.listView.refreshSuspended = true;
        // Show the row as picked up
        itemView.setAlpha(0.5f);
    }

    /** Called when a row is let go. */
    @Override
    public final void onStopDrag(final View itemView) {
        // Restore the row
        itemView.setAlpha(1.0f);
        // Resume list refresh
        this.timers.listView.refreshSuspended = false;
    }
} // Class TimerAnimationCallback end
