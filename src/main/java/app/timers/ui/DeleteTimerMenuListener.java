/*
 * Menu-item click handler that asks the Timers activity to confirm deletion of the single timer
 * entry it was built with; returning false leaves the click unconsumed.
 */
package app.timers.ui;

import android.view.MenuItem;

import com.britelin.android.multitimer.Timers;

public final class DeleteTimerMenuListener implements MenuItem.OnMenuItemClickListener {

	private final TimerEntry timer;
	final Timers timers;

	public DeleteTimerMenuListener(final Timers timers, final TimerEntry timer) {
		this.timers = timers;
		this.timer = timer;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		timers.confirmDelete(timer);
		return false;
	}
}
