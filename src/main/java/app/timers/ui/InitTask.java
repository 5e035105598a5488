package app.timers.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.britelin.android.multitimer.Timers;

import app.timers.ui.if_;
import app.timers.ui.u2ce;

/** Associated class to start off process */
public final class InitTask extends AsyncTask<Object, Object, Object> {
    // ### INSTANCE MEMBERS ###############

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public InitTask(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    /** Override methods */
    @Override
    protected final Object doInBackground(final Object... params) {
        // Method doInBackground begin
        // Retrieve app context value
        final Context appContext = this.timers.getApplicationContext();
        // Prepare callback handler
        Timers.setTimerCallback(this.timers, this.timers.new TimerCallback());
        // Prepare LVL checker
        final String id = Settings.Secure.getString(this.timers.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The controller is created on the background thread. The callback is registered first, so
        // the notify call below has a target.
        Timers.setDialogController(this.timers, new u2ce(
                appContext,
				/*
				 * Construct the license checker with a policy.
				 */
                new ServerPolicy(
                        appContext,
                        new if_(Timers.emptyBytes, this.timers.getPackageName(), id)),
                Timers.emptyText
        ));
        // Notify
        Timers.notifyTimerCallback(this.timers);
        // There is no result; completion is signalled through the timer callback instead.
        return null;
    }
} // Class InitTask end
