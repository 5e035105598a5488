package app.timers.ui;

import android.content.DialogInterface;

/** Empty click handler for the limited feature dialog;
 * the dialog closes on its own. */
final class EmptyClickListener implements DialogInterface.OnClickListener {
	// ### INSTANCE MEMBERS ###############

	// Reference to ProDialogPreferenceListener fields
	final ProDialogPreferenceListener parent;


	// ### CONSTRUCTORS ###################

	EmptyClickListener(final ProDialogPreferenceListener listener) {
		// Prepare reference to ProDialogPreferenceListener fields
		this.parent = listener;
	}


	// ### OVERRIDDEN METHODS #############

	// From OnClickListener:
	/** Empty on click handler */
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {

	}
} // Class EmptyClickListener end
