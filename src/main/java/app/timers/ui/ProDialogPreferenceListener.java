package app.timers.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

import com.britelin.android.multitimer.R;
import com.britelin.android.multitimer.TimersPreferences;

/** Listener for limited Preference entries. Displays a limited feature
 * dialog unless the feature is unlocked. */
public final class ProDialogPreferenceListener implements Preference.OnPreferenceChangeListener {
    // #### MEMBERS #######################

    // Whether the full feature set is unlocked
    private final boolean unlocked;

    // Reference to Preference to update
    private final Preference summaryTarget;

    // Reference to TimersPreferences fields
    final TimersPreferences preferences;


    // ### CONSTRUCTORS ###################

    public ProDialogPreferenceListener(final TimersPreferences preferences,
                                       final boolean unlocked, final Preference summaryTarget) {
        // Prepare reference to TimersPreferences fields
        this.preferences = preferences;
        // Set access right
        this.unlocked = unlocked;
        // Remember Preference to update
        this.summaryTarget = summaryTarget;
    }


    // ### OVERRIDDEN METHODS #############

    // From Preference.OnPreferenceChangeListener:
    /** Called when a Preference has been changed by the user. */
    @Override
    public final boolean onPreferenceChange(final Preference pref, final Object newValue) {
        // Method onPreferenceChange begin
        // Unless unlocked, reject any value other than the dark gray default
        // and show the limited feature dialog
        if (!this.unlocked && !newValue.toString().equals(preferences.getResources().getString(R.string.dark_gray_listitem))) {
            // Build limited feature dialog with options
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.preferences.context);
            // The dialog offers two buttons: one simply closes it, the other leads to the Pro
            // purchase.
            builder.setMessage(R.string.limited_feature_message);
            builder.setTitle(this.preferences.getResources().getString(R.string.limited_feature));
            final AlertDialog dialog = builder.create();
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, preferences.getResources().getString(R.string.ok),
                    new EmptyClickListener(this));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, preferences.getResources().getString(R.string.multitimer_pro),
                    new ProPurchaseListener(this));
            // Show dialog
            dialog.show();
            // Returning false rejects the value, so the stored preference stays unchanged.
            return false;
        } else {
            // Update summary to latest set value
            this.summaryTarget.setSummary(newValue.toString());
            // The summary is updated on a different Preference than the one that changed.
            return true;
        }
    }
} // Class ProDialogPreferenceListener end
