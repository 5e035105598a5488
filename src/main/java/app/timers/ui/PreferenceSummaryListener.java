/*
 * Keeps a preference's summary in step with its value: each change sets the summary to the new
 * value and returns true so the change is accepted.
 */
package app.timers.ui;

import android.preference.Preference;

import com.britelin.android.multitimer.TimersPreferences;

public final class PreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
	final TimersPreferences preferences;
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// A new value that is not a CharSequence makes this cast throw ClassCastException.
		preference.setSummary((CharSequence) newValue);
		return true;
	}

	public PreferenceSummaryListener(TimersPreferences preferences) {
		this.preferences = preferences;
	}
}
