package app.timers.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.britelin.android.multitimer.Timers;

/** Listener for the Rate button of the about dialog. Opens the app's store page. */
public final class RateClickListener implements View.OnClickListener {
    // ### INSTANCE MEMBERS ###############

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public RateClickListener(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From OnClickListener:
    /** Callback for button click listener. */
    @Override
    public final void onClick(final View v) {
        // Open market page
        try {
            // The listing is found by this app's own package name, so a changed package name
            // points the button at a different listing. With no store app the start throws and is
            // ignored.
            this.timers.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + this.timers.getPackageName())));
        } catch (Exception e) {
            // No store: ignore
        }
    }
} // Class RateClickListener end
