package app.timers.ui;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.britelin.android.multitimer.R;
import com.britelin.android.multitimer.Timers;

/** Listener for the timer mode radio button of the new timer dialog.
 * Keeps the calendar radio button its opposite and sets the number of steps. */
public final class ModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    // ### INSTANCE MEMBERS ###############

    // The other mode's radio button
    private final RadioButton calendarRadio;

    // Dialog to retitle
    private final Dialog dialog;

    // Flipper holding the dialog steps
    private final ViewFlipper flipper;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public ModeSwitchListener(final Timers timers, final RadioButton calendarRadio,
            final Dialog dialog, final ViewFlipper flipper) {
        // Prepare reference to Timers fields
        this.timers = timers;
        // The two radios are kept opposite by these listeners rather than by a RadioGroup.
        // setChecked on the other button fires that button's own listener when its state changes.
        this.calendarRadio = calendarRadio;
        this.dialog = dialog;
        this.flipper = flipper;
    }


    // ### OVERRIDDEN METHODS #############

    // From CompoundButton.OnCheckedChangeListener:
    /** Called when the timer mode radio button changes its state. */
    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        // Calendar mode exactly when not timer mode
        this.calendarRadio.setChecked(!isChecked);
        // A countdown takes 3 steps, a calendar timer 4
        Timers.stepTotal = isChecked ? "3" : "4";
        // Built after stepTotal is set, so the title follows the mode at once. Example: page 1
        // showing in calendar mode gives newTimer + " (" + Step + " 2 " + of + " 4)". stepTotal is
        // static, shared by every dialog.
        this.dialog.setTitle(new StringBuilder(this.timers.getResources().getString(R.string.newTimer))
                .append(" (")
                .append(this.timers.getResources().getString(R.string.Step))
                .append(" ").append(this.flipper.getDisplayedChild() + 1)
                .append(" ").append(this.timers.getResources().getString(R.string.of))
                .append(" ").append(Timers.stepTotal).append(")").toString());
    }
} // Class ModeSwitchListener end
