/*
 * Shows an int between a "+" button above and a minus button below. One StepListener per button
 * turns a tap into a single step and a long press into repeated steps. A tap goes through
 * changeCurrent, which clamps to 0..max, while setCurrent stores and shows any value unchecked. A
 * long press sets the incrementing or decrementing flag and posts a NumberPickerRepeater to
 * repeatHandler; lifting or cancelling the touch clears both flags. The static accessors expose
 * the flags, the handler and the repeat speed outside the class.
 */
package com.britelin.android.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.timers.ui.NumberPickerRepeater;

/** Compact number picker: the number between a "+" and a "-" button.
 * A tap steps by one; holding a button repeats the step until it is let go. */
public class NumberPicker extends LinearLayout {
    // ### INSTANCE MEMBERS ###############

    // Current value
    public int current = 0;

    // Largest value
    private int max = 0;

    // Repeat state of the held button
    private boolean incrementing = false;
    /**
     * A long press sets exactly one of these; both are false while no button is held.
     */
    private boolean decrementing = false;

    // Repeat step scheduling
    private final Handler repeatHandler = new Handler();
    private final long repeatSpeed = 100;

    // Number display
    private final TextView text;


    // ### CONSTRUCTORS ###################

    public NumberPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        final Button incrementButton = new Button(context);
        incrementButton.setText("+");
        this.text = new TextView(context);
        this.text.setGravity(Gravity.CENTER);
        this.text.setTextSize(24);
        final Button decrementButton = new Button(context);
        decrementButton.setText("\u2212");
        addView(incrementButton);
        addView(this.text);
        addView(decrementButton);
        // One listener serves as click, long-click and touch listener, so tap, hold and release
        // share the same step of +1 or -1.
        final StepListener incrementListener = new StepListener(this, 1);
        incrementButton.setOnClickListener(incrementListener);
        incrementButton.setOnLongClickListener(incrementListener);
        incrementButton.setOnTouchListener(incrementListener);
        final StepListener decrementListener = new StepListener(this, -1);
        decrementButton.setOnClickListener(decrementListener);
        decrementButton.setOnLongClickListener(decrementListener);
        decrementButton.setOnTouchListener(decrementListener);
        setCurrent(0);
    }


    // ### METHODS ########################

    public void setMax(final int max) {
        // Only changeCurrent reads max, so while it stays 0 every step clamps back to 0.
        this.max = max;
    }

    public void setCurrent(final int current) {
        // No clamping here, so a caller can set a value outside 0..max directly.
        this.current = current;
        this.text.setText(String.valueOf(current));
    }

    public int getCurrent() {
        return this.current;
    }

    /** Shows the value, kept within 0..max */
    public void changeCurrent(final int value) {
        // Example with max 59: current 59 plus 1 gives min(59, 60) = 59, and current 0 minus 1
        // gives max(0, -1) = 0.
        setCurrent(Math.max(0, Math.min(this.max, value)));
    }

    public static boolean isIncrementing(final NumberPicker picker) {
        return picker.incrementing;
    }

    public static boolean isDecrementing(final NumberPicker picker) {
        return picker.decrementing;
    }

    public static Handler getRepeatHandler(final NumberPicker picker) {
        return picker.repeatHandler;
    }

    public static long getRepeatSpeed(final NumberPicker picker) {
        return picker.repeatSpeed;
    }


    /** Listener for a "+" or "-" button: tap, hold and release. */
    static final class StepListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        final NumberPicker picker;
        final int step;

        StepListener(final NumberPicker picker, final int step) {
            this.picker = picker;
            this.step = step;
        }

        @Override
        public final void onClick(final View v) {
            this.picker.changeCurrent(this.picker.current + this.step);
        }

        @Override
        public final boolean onLongClick(final View v) {
            // Repeat until the button is let go
            this.picker.incrementing = this.step > 0;
            this.picker.decrementing = this.step < 0;
            this.picker.repeatHandler.post(new NumberPickerRepeater(this.picker));
            // Returning true consumes the long press, so the button does not also fire a single
            // click when released.
            return true;
        }

        @Override
        public final boolean onTouch(final View v, final MotionEvent event) {
            // A cancelled gesture ends the hold just as a lifted finger does.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.picker.incrementing = false;
                this.picker.decrementing = false;
            }
            // Returning false leaves the event to the button, which still needs it to detect
            // clicks and long presses.
            return false;
        }
    }
} // Class NumberPicker end
