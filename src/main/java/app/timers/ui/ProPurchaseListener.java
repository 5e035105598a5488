package app.timers.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Pro button handler for the limited feature dialog;
 * opens the store page of the Pro version. */
final class ProPurchaseListener implements DialogInterface.OnClickListener {
	// ### INSTANCE MEMBERS ###############

	// Reference to ProDialogPreferenceListener fields
	final ProDialogPreferenceListener parent;


	// ### CONSTRUCTORS ###################

	ProPurchaseListener(final ProDialogPreferenceListener listener) {
		// Prepare reference to ProDialogPreferenceListener fields
		this.parent = listener;
	}


	// ### OVERRIDDEN METHODS #############

	// From OnClickListener:
	/** Open market page */
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		// When no app handles market: links, startActivity throws ActivityNotFoundException, which
		// lands in the catch, so the click then does nothing.
		try {
			// Started from the parent's preferences screen, which must still be alive when
			// pressed.
			this.parent.preferences.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.example.android.multitimer_pro")));
		} catch (Exception e) {
			// No store: ignore
		}
	}
} // Class ProPurchaseListener end
