/*
 * Menu-item click handler that opens the Timers activity's dialog number 5 and returns false,
 * which leaves the click unconsumed for further menu handling.
 */
package app.timers.ui;

import android.view.MenuItem;

import com.britelin.android.multitimer.Timers;

public final class EditTimerMenuListener implements MenuItem.OnMenuItemClickListener {
	final Timers timers;
	public EditTimerMenuListener(final Timers timers) {
		this.timers = timers;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		timers.showDialog(5);
		return false;
	}
}
