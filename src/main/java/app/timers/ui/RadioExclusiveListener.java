package app.timers.ui;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.britelin.android.multitimer.Timers;

/** Listener for a radio button that unchecks the other one when checked. */
public final class RadioExclusiveListener implements CompoundButton.OnCheckedChangeListener {
    // ### INSTANCE MEMBERS ###############

    // The other radio button
    private final RadioButton other;

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public RadioExclusiveListener(final Timers timers, final RadioButton other) {
        // Prepare reference to Timers fields
        this.timers = timers;
        this.other = other;
    }


    // ### OVERRIDDEN METHODS #############

    // From CompoundButton.OnCheckedChangeListener:
    /** Called when the radio button changes its state. */
    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        // Only a check acts; an uncheck never re-checks the other, so unchecking one button can
        // leave both unchecked.
        if (isChecked) {
            // Pair two listeners pointing at each other for two-way exclusion; the nested call
            // stops because its isChecked is false.
            this.other.setChecked(false);
        }
    }
} // Class RadioExclusiveListener end
