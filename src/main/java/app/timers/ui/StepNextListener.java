/*
 * Drives the Next/Finish button of the stepped new/edit timer dialog, whose ViewFlipper children
 * are the steps. Each click acts on the displayed child. The early steps toggle which inputs show
 * and, in countdown mode, skip the date/time child. The last child validates the input, fills the
 * TimerEntry, marks it running, hands it to the service for saving and dismisses the dialog. After
 * the switch, every click flips one child forward and retitles the dialog with the step number,
 * and StepPrevListener undoes the same layout changes in reverse.
 */
package app.timers.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.britelin.android.controls.NumberPicker;
import com.britelin.android.multitimer.R;
import com.britelin.android.multitimer.Timers;

import java.util.Calendar;

public final class StepNextListener implements Button.OnClickListener {

	private final ViewFlipper viewFlipper;
	private final Button backButton;
	private final RadioButton timerModeButton;
	private final RelativeLayout timerStepLayout;
	private final FrameLayout calendarStepLayout;
	private final RelativeLayout pickerContainer;
	private final TimePicker timePicker;
	private final Button nextButton;
	private final Dialog dlg;
	private final NumberPicker secondsPicker;
	private final NumberPicker minutesPicker;
	private final NumberPicker hoursPicker;
	private final EditText edtxtCaption;
	private final int requestCode;
	private final TimerEntry timer;
	final Timers timers;

	public StepNextListener(final Timers timers, final ViewFlipper viewFlipper,
			final Button backButton,
			final RadioButton timerModeButton,
			final RelativeLayout timerStepLayout, final FrameLayout calendarStepLayout,
			final RelativeLayout pickerContainer,
			final TimePicker timePicker,
			final Button nextButton, final TimerEntry timer,
			final EditText edtxtCaption,
			final NumberPicker secondsPicker,
			final NumberPicker minutesPicker,
			final NumberPicker hoursPicker, final Dialog dlg, final int requestCode) {
		this.timers = timers;
		this.viewFlipper = viewFlipper;
		this.backButton = backButton;
		this.timerModeButton = timerModeButton;
		this.timerStepLayout = timerStepLayout;
		this.calendarStepLayout = calendarStepLayout;
		this.pickerContainer = pickerContainer;
		this.timePicker = timePicker;
		this.nextButton = nextButton;
		this.timer = timer;
		this.edtxtCaption = edtxtCaption;
		this.secondsPicker = secondsPicker;
		this.minutesPicker = minutesPicker;
		this.hoursPicker = hoursPicker;
		this.dlg = dlg;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View v) {
		FrameLayout.LayoutParams fl;

		// This is read before any flip and gives the 1-based number of the child one step ahead,
		// for use in the title; from child 0 the title reads Step 2.
		int childViewNumber = viewFlipper.getDisplayedChild() + 2;
		switch (viewFlipper.getDisplayedChild()) {
		case 0:
			backButton.setVisibility(View.VISIBLE);
			// Timer mode shows the countdown pickers in timerStepLayout, calendar mode shows
			// calendarStepLayout.
			if (timerModeButton.isChecked()) {
				timerStepLayout.setVisibility(View.VISIBLE);
				calendarStepLayout.setVisibility(View.INVISIBLE);
			} else {
				timerStepLayout.setVisibility(View.INVISIBLE);
				calendarStepLayout.setVisibility(View.VISIBLE);
			}
			// Calendar mode restores the picker container to full size and shows the time picker,
			// undoing the 1x1 collapse made on the countdown path.
			if (timerModeButton.isChecked() == false) {
				fl = (FrameLayout.LayoutParams) pickerContainer
						.getLayoutParams();
				fl.width = FrameLayout.LayoutParams.MATCH_PARENT;
				fl.height = FrameLayout.LayoutParams.MATCH_PARENT;
				timePicker.setVisibility(View.VISIBLE);
				pickerContainer.setLayoutParams(fl);
			}
			break;
		case 1:
			if (timerModeButton.isChecked()) {
				fl = (FrameLayout.LayoutParams) pickerContainer
						.getLayoutParams();
				// In countdown mode the picker container is shrunk to 1x1 and the time picker is
				// hidden, since the date/time child is not used.
				fl.width = 1;
				fl.height = 1;
				timePicker.setVisibility(View.INVISIBLE);
				pickerContainer.setLayoutParams(fl);

				viewFlipper.setOutAnimation(timers.getApplicationContext(),
						R.anim.push_left_out_fast_invisible);
				viewFlipper.setInAnimation(timers.getApplicationContext(),
						R.anim.push_left_in_fast_invisible);
				// This extra flip moves to child 2 with the fast invisible animations, and the
				// common flip below then lands on child 3, so the next click reaches the finishing
				// case.
				viewFlipper.showNext();
				// Timer mode skips the date/time step
				nextButton.setText(timers.getResources().getString(R.string.Finish));
			}
			break;
		case 2:
			nextButton.setText(timers.getResources().getString(R.string.Finish));
			break;
			
		// Should be last child of viewflipper
		case 3:
			timer.caption = edtxtCaption.getText();
			// An empty caption is replaced by the untitled string.
			if (timer.caption.length() == 0) {
				timer.caption = timers.getResources().getString(R.string.untitled);
			}

			Calendar finishDate = null;
			
			// Calculate remaining seconds
			if (timerModeButton.isChecked()) {
				timer.mode = TimerEntry.TimerMode.TIMER;
				int secs = 0;

				// Check if the "days" picker box should be displayed,
                // as set in the Options
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(timers
								.getApplicationContext());
				boolean showDays = settings.getBoolean("show_days",
						false);

				// With days shown, the three pickers shift up one unit: the seconds picker holds
				// minutes, the minutes picker hours and the hours picker days. For example, 5, 2,
				// 1 gives 300 + 7200 + 86400 = 93900 seconds, while without days the same values
				// give 5 + 120 + 3600 = 3725.
				if (showDays) {
					secs += (secondsPicker.getCurrent() * 60);
					secs += (minutesPicker.getCurrent() * 60 * 60);
					secs += (hoursPicker.getCurrent() * 60 * 60 * 24);
				} else {
					// Without days the pickers hold seconds, minutes and hours
					secs += (secondsPicker.getCurrent());
					secs += (minutesPicker.getCurrent() * 60);
					secs += (hoursPicker.getCurrent() * 60 * 60);
				}

				// A rejected entry leaves the timer's duration as it was.
				if (secs == 0) {
					Toast.makeText(dlg.getContext(),
							R.string.noZeroSec, Toast.LENGTH_LONG)
							.show();
					return;
				}
				timer.durationSeconds = secs;
				// The finish is now plus the duration, so the countdown starts from this click.
				finishDate = Calendar.getInstance();
				finishDate.add(Calendar.SECOND, secs);
			} else {
				timer.mode = TimerEntry.TimerMode.CALENDAR;
				DatePicker datePicker = (DatePicker) dlg.findViewById(R.id.datepickerTimer);
				finishDate = Calendar.getInstance();
				// DatePicker months are 0-based like Calendar's, so they pass straight through;
				// seconds are set to 0, while milliseconds keep the value taken from getInstance.
				finishDate.set(datePicker.getYear(),
						datePicker.getMonth(),
						datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(),
						timePicker.getCurrentMinute(), 0);

				// A finish earlier than now is rejected, and the dialog stays open on this step.
				if (finishDate.before(Calendar.getInstance())) {
					Toast.makeText(dlg.getContext(),
							R.string.noPastDate, Toast.LENGTH_LONG)
							.show();
					return;
				}
			}

			// The finish date is assigned and the timer started only once validation has passed.
			timer.finishDate = finishDate;
			timer.state = TimerEntry.TimerState.RUNNING;

			((TimerListAdapter) timers.listView.getAdapter())
					.notifyDataSetChanged();

			// Without a service the entry is neither stored nor saved, but the dialog is still
			// dismissed. contains compares by identity because TimerEntry doesn't override equals,
			// so an edited entry already in the list isn't added twice.
			if (Timers.getService(timers) != null) {
				if (Timers.getService(timers).timers.contains(timer) == false) {
					Timers.getService(timers).timers.add(timer);
				}
				Timers.getService(timers).saveTimers();
				timers.loadTimerList();
			}
			// After dismissal, control still falls through to the flip and title update below.
			dlg.dismiss();
			break;
		}
		
		viewFlipper.setOutAnimation(timers.getApplicationContext(),
				R.anim.push_left_out);
		viewFlipper.setInAnimation(timers.getApplicationContext(),
				R.anim.push_left_in);
		viewFlipper.showNext();
		String dialogTitle = "";
		// Request code 5 titles the dialog as an edit, and any other code as a new timer.
		if (requestCode == 5) {
			dialogTitle = timers.getResources().getString(R.string.edit_timer);
		} else {
			dialogTitle = timers.getResources().getString(R.string.newTimer);
		}
		dlg.setTitle(dialogTitle + " ("
				+ timers.getResources().getString(R.string.Step) + " "
				+ childViewNumber + " "
				+ timers.getResources().getString(R.string.of) + " "
				+ Timers.stepTotal + ")");
	}
}
