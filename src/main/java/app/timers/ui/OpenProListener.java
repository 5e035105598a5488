package app.timers.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.britelin.android.multitimer.Timers;

/** Listener that opens the store page of the Pro version
 * and closes the activity. */
public final class OpenProListener implements DialogInterface.OnClickListener {
    // ### INSTANCE MEMBERS ###############

    // Dialog reference
    private final AlertDialog dialog;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public OpenProListener(final Timers timers, final AlertDialog dialog) {
        // Prepare Dialog reference
        this.dialog = dialog;
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From DialogInterface.OnClickListener:
    /** Called when a view has been clicked. */
    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        // Method onClick begin
        // Open market page
        try {
            // The target page depends on the build variant. Only the PRO variant uses the market
            // scheme.
            final Intent marketIntent;
            if (Timers.getBuildVariant(this.timers.getApplicationContext()) == Timers.BuildVariant.MULTITIMER_PRO) {
                marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.android.multitimer_pro"));
            } else {
                marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.android.multitimer_pro.amazon"));
            }
            // Any failure to start the activity skips the dismiss and finish that follow, because
            // the exception is caught and ignored.
            this.timers.startActivity(marketIntent);
            // Close and exit
            this.dialog.dismiss();
            // The activity closes only after the store page has been opened.
            this.timers.finish();
        } catch (Exception e) {
            // Ignore
        }
    }
} // Class OpenProListener end
