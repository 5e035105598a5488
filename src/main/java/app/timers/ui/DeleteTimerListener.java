package app.timers.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britelin.android.multitimer.R;
import com.britelin.android.multitimer.Timers;

/** Listener for accept delete button on delete dialog */
public final class DeleteTimerListener implements DialogInterface.OnClickListener {
    // ### INSTANCE MEMBERS ###############

    // Label for timer to delete
    private final CharSequence label;

    // TimerEntry to act on
    private final TimerEntry timer;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public DeleteTimerListener(final Timers timers, final CharSequence label, final TimerEntry timer) {
        // Store a reference to label
        this.label = label;
        // Store a reference to timer
        this.timer = timer;
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From OnClickListener:
    /** Listener fired on timer deletion approval. */
    @Override
    public final void onClick(final DialogInterface iface, final int integer) {
        // Method onClick begin
        // Delete timer from list on service
        if (Timers.getService(this.timers) != null) {
            // The toast is shown before removal, using the label captured when the dialog was
            // built.
            Toast.makeText(
                    this.timers.getApplicationContext(),
                    "\"" + this.label + "\" " + this.timers.getResources().getString(R.string.deleted),
                    Toast.LENGTH_LONG
            ).show();
            // The list is saved right after removal and then refreshed. With no service, nothing
            // is deleted.
            Timers.getService(this.timers).timers.remove(this.timer);
            // Save updated timer list
            Timers.getService(this.timers).saveTimers();
            // Refresh list
            this.timers.refreshList();
        }
    }
} // Class DeleteTimerListener end
