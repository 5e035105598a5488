/*
 * Each run steps the picker's current value by one, up while the picker reports incrementing or
 * else down while it reports decrementing, then reposts itself after the picker's repeat speed;
 * when neither holds, the repetition stops.
 */
package app.timers.ui;

import com.britelin.android.controls.NumberPicker;

public final class NumberPickerRepeater implements Runnable {
	final NumberPicker picker;

	public NumberPickerRepeater(final NumberPicker picker) {
        this.picker = picker;
    }

	public final void run() {
		if (NumberPicker.isIncrementing(picker)) {
			picker.changeCurrent(picker.current + 1);
			NumberPicker.getRepeatHandler(picker).postDelayed(this, NumberPicker.getRepeatSpeed(picker));
		}

		else if (NumberPicker.isDecrementing(picker)) {
			picker.changeCurrent(picker.current - 1);
			NumberPicker.getRepeatHandler(picker).postDelayed(this, NumberPicker.getRepeatSpeed(picker));
		}
	}
}
