package app.timers.ui;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;

import com.britelin.android.multitimer.R;
import com.britelin.android.multitimer.TimersPreferences;

/** Listener for the ringtone Preference. Updates its summary and
 * enables sound duration only while a sound is chosen. */
public final class RingtonePreferenceListener implements Preference.OnPreferenceChangeListener {
    // #### MEMBERS #######################

    // Sound duration Preference
    private final Preference soundDuration;

    // Reference to TimersPreferences fields
    final TimersPreferences preferences;


    // ### CONSTRUCTORS ###################

    public RingtonePreferenceListener(final TimersPreferences preferences, final Preference soundDuration) {
        // Prepare reference to TimerPreferences fields
        this.preferences = preferences;
        this.soundDuration = soundDuration;
    }


    // ### OVERRIDDEN METHODS #############

    // From Preference.OnPreferenceChangeListener:
    /** Called when a Preference has been changed by the user. */
    @Override
    public final boolean onPreferenceChange(final Preference pref, final Object newValue) {
        // newValue must not be null. An empty string is the silent choice and also disables sound
        // duration.
        final String value = newValue.toString();
        // Summary: silent, the ringtone's title, or unknown if it can't be loaded
        if (value.equals("")) {
            pref.setSummary(this.preferences.getResources().getString(R.string.silent));
        } else {
            // getRingtone returns null when the URI can't be resolved, for example a removed
            // sound, which gives the unknown summary instead of a crash.
            final Ringtone chosenRingtone = RingtoneManager.getRingtone(this.preferences.getApplicationContext(), Uri.parse(value));
            if (chosenRingtone != null)
                pref.setSummary(chosenRingtone.getTitle(this.preferences.getApplicationContext()));
            else
                pref.setSummary(this.preferences.getResources().getString(R.string.unknownRingtone));
        }
        // Sound duration is available only with a sound
        this.soundDuration.setEnabled(!value.equals(""));
        // Returning true lets the preference store the new value. Summary and enabled state are
        // set first, the same for every choice including silent.
        return true;
    }
} // Class RingtonePreferenceListener end
