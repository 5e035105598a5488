/*
 * Mutable record of one timer, shared by the list adapter, the dialog listeners and the service's
 * list. New entries start as stopped countdown timers with no finish date, a separator caption and
 * a random UUID.
 */
package app.timers.ui;

import java.util.Calendar;
import java.util.UUID;

public final class TimerEntry {
	
	public static enum TimerMode {
		TIMER,
		CALENDAR
	};

	public static enum TimerState {
		PAUSED,
		STOPPED,
		RUNNING
	};

	public TimerMode mode;
	public TimerState state;
	public Calendar finishDate;
	public CharSequence caption;
	public int durationSeconds;
	public int remainingSeconds;
	public String uuid = "";

	public TimerEntry() {
		mode = TimerMode.TIMER;
		state = TimerState.STOPPED;

		finishDate = null;
		caption = SeparatorConstants.SEPARATOR;
		durationSeconds = 0;
		remainingSeconds = 0;
		uuid = UUID.randomUUID().toString();
	}
	
	/**
	 * equals isn't overridden, so this hash follows uuid while equality stays by identity.
	 */
	public int hashCode() {
		// hashCode will go by the uuid, and not the other entries.
		return UUID.fromString(uuid).hashCode();
	}

}
