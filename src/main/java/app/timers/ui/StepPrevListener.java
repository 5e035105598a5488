/*
 * Back-button handler for the same stepped timer dialog: it undoes the layout changes
 * StepNextListener makes for the displayed child, flips one child back and retitles the dialog
 * with the new 1-based step number.
 */
package app.timers.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.britelin.android.multitimer.R;
import com.britelin.android.multitimer.Timers;

public final class StepPrevListener implements Button.OnClickListener {

	private final ViewFlipper viewFlipper;
	private final Button backButton;
	private final RadioButton timerModeButton;
	private final RelativeLayout pickerContainer;
	private final Button nextButton;
	private final Dialog dlg;
	private final int requestCode;
	final Timers timers;

	public StepPrevListener(final Timers timers, ViewFlipper viewFlipper,
			Button backButton, RadioButton timerModeButton,
			RelativeLayout pickerContainer, Button nextButton, int requestCode,
			Dialog dlg) {
		this.timers = timers;
		this.viewFlipper = viewFlipper;
		this.backButton = backButton;
		this.timerModeButton = timerModeButton;
		this.pickerContainer = pickerContainer;
		this.nextButton = nextButton;
		this.requestCode = requestCode;
		this.dlg = dlg;
	}

	@Override
	public void onClick(View v) {
		FrameLayout.LayoutParams fl;
		switch (viewFlipper.getDisplayedChild()) {
		// Going back to the first child hides the back button, which StepNextListener shows when
		// leaving it.
		case 1:
			backButton.setVisibility(View.INVISIBLE);
			break;
		case 3:
			// From the last child in countdown mode the date/time child is skipped: the container
			// stays collapsed and a fast flip goes to child 2, so the common flip below lands on
			// child 1.
			if (timerModeButton.isChecked()) {
				fl = (FrameLayout.LayoutParams) pickerContainer.getLayoutParams();
				fl.width = 1;
				fl.height = 1;
				pickerContainer.setLayoutParams(fl);
				viewFlipper.setOutAnimation(timers.getApplicationContext(),
						R.anim.push_left_out_fast_invisible);
				viewFlipper.setInAnimation(timers.getApplicationContext(),
						R.anim.push_left_in_fast_invisible);
				viewFlipper.showPrevious();
				nextButton.setText(timers.getResources().getString(R.string.Finish));
			} else {
				// In calendar mode the container is kept full size for the date/time child that
				// comes back into view.
				fl = (FrameLayout.LayoutParams) pickerContainer.getLayoutParams();
				fl.width = FrameLayout.LayoutParams.MATCH_PARENT;
				fl.height = FrameLayout.LayoutParams.MATCH_PARENT;
				pickerContainer.setLayoutParams(fl);
			}
			// This runs after both branches, so the button reads Next again whichever mode is set.
			nextButton.setText(timers.getResources().getString(R.string.Next));
			break;
		}

		viewFlipper.setOutAnimation(timers.getApplicationContext(),
				R.anim.push_right_out);
		viewFlipper.setInAnimation(timers.getApplicationContext(),
				R.anim.push_right_in);
		viewFlipper.showPrevious();
		String dialogTitle = "";
		if (requestCode == 5) {
			dialogTitle = timers.getResources().getString(R.string.edit_timer);
		} else {
			dialogTitle = timers.getResources().getString(R.string.newTimer);
		}
		// The number is computed after the flip; going back from child 2 leaves child 1 shown, and
		// the title reads Step 2.
		dlg.setTitle(dialogTitle + " ("
				+ timers.getResources().getString(R.string.Step) + " "
				+ (viewFlipper.getDisplayedChild() + 1) + " "
				+ timers.getResources().getString(R.string.of) + " "
				+ Timers.stepTotal + ")");
	}
}
