/*
 * Applies a drag move to the activity's TimerListAdapter, redraws the rows and makes the service's
 * timer list the adapter's reordered list. It then attempts a save and clears the activity's
 * pending-refresh flag; with any other adapter it does nothing.
 */
package app.timers.ui;

import android.widget.ListAdapter;

import com.britelin.android.multitimer.Timers;

public final class TimerSwapListener implements ItemMoveListener {

	final Timers timers;

	public TimerSwapListener(final Timers timers) {
		this.timers = timers;
	}

	@Override
	public void onItemMove(int sourceLoc, int targetLoc) {
		ListAdapter adapter = timers.listView.getAdapter();

		if (adapter instanceof TimerListAdapter) {
			TimerListAdapter tla = (TimerListAdapter) adapter;
			tla.onItemMove(sourceLoc, targetLoc);
			timers.listView.invalidateViews();

			if (Timers.getService(timers) != null) {
				synchronized (Timers.getService(timers).timers) {
					// From here on, the service and the adapter share one list object.
					Timers.getService(timers).timers = tla.timerList;
				}
			}
			// Errors while storing the new order are ignored
			try {
				if (timers.service != null) {
					timers.service.saveTimers();
				}
			} catch (Exception e) {
			}
			Timers.setPendingRefresh(timers, false);
		}
	}
}
