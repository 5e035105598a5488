package app.timers.ui;

import android.view.View;
import android.widget.EditText;

import com.britelin.android.multitimer.Timers;

/** Listener that selects all text of a field when it gains focus. */
public final class SelectAllOnFocusListener implements View.OnFocusChangeListener {
    // ### INSTANCE MEMBERS ###############

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public SelectAllOnFocusListener(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From View.OnFocusChangeListener:
    /** Called when the focus state of a view has changed. */
    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        // Attach only to EditText views, since the cast fails on any other view. Selecting on
        // focus gain means typing replaces the whole old value.
        if (hasFocus) {
            ((EditText) view).selectAll();
        }
    }
} // Class SelectAllOnFocusListener end
