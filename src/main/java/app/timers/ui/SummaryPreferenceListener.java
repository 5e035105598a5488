package app.timers.ui;

import android.preference.Preference;

import com.britelin.android.multitimer.TimersPreferences;

/** Listener for Preference entries. Updates
 * Preference summary with latest selected value. */
public final class SummaryPreferenceListener implements Preference.OnPreferenceChangeListener {
    // #### MEMBERS #######################

    // Reference to TimersPreferences fields
    final TimersPreferences preferences;


    // ### CONSTRUCTORS ###################

    public SummaryPreferenceListener(final TimersPreferences preferences) {
        // Prepare reference to TimerPreferences fields
        this.preferences = preferences;
    }


    // ### OVERRIDDEN METHODS #############

    // From Preference.OnPreferenceChangeListener:
    /** Called when a Preference has been changed by the user. */
    @Override
    public final boolean onPreferenceChange(final Preference pref, final Object newValue) {
        // Method onPreferenceChange begin
        // Update summary to latest set value
        pref.setSummary((CharSequence) newValue);
        // Returning true lets the new value be stored. The cast means newValue must be a
        // CharSequence.
        return true;
    }
} // Class SummaryPreferenceListener end
