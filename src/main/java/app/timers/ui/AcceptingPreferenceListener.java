package app.timers.ui;

import android.preference.Preference;

import com.britelin.android.multitimer.TimersPreferences;

/** Listener for preference changes. Always accepts the change by returning true. */
public final class AcceptingPreferenceListener implements Preference.OnPreferenceChangeListener {
    // ### INSTANCE MEMBERS ###############

    // Reference to TimersPreferences fields
    final TimersPreferences preferences;


    // ### CONSTRUCTORS ###################

    public AcceptingPreferenceListener(final TimersPreferences preferences) {
        // Prepare reference to TimerPreferences fields
        this.preferences = preferences;
    }


    // ### OVERRIDDEN METHODS #############

    // From Preference.OnPreferenceChangeListener:
    /** Called when a Preference has been changed by the user.
     * Always return true to accept any change. */
    @Override
    public final boolean onPreferenceChange(final Preference pref, final Object newValue) {
        // Method onPreferenceChange begin
        // Accept any value at any time
        return true;
    }
} // Class AcceptingPreferenceListener end
