package app.timers.ui;

import com.britelin.android.multitimer.Timers;

/** Triggers an update of all on-screen timer items. */
public final class ListRefreshRunnable implements Runnable {
    // ### INSTANCE MEMBERS ###############

    // Holder thread refresh task object
    final Timers.RefreshTask holder;

    /**
     * Holds the refresh task; its timers field may become null while the task is still running.
     */
    public ListRefreshRunnable(final Timers.RefreshTask holder) {
        // Prepare reference to RefreshTask
        this.holder = holder;
    }


    // ### OVERRIDDEN METHODS #############

    // From Runnable:
    /** Entry point for runnable */
    @Override
    public final void run() {
        // Method run begin
        // Allow NULL reference for run to complete smoothly
        if (this.holder.timers != null && this.holder.timers.listView != null &&
                !this.holder.timers.listView.refreshSuspended) {
            // Redraws the visible rows without reloading the adapter data. It is skipped while
            // refresh is suspended.
            this.holder.timers.listView.invalidateViews();
        }
    }
} // Class ListRefreshRunnable end
