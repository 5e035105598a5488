/*
 * Routes each click it receives to listEditDeleteClicked on the adapter's activity, passing the
 * clicked view along unchanged.
 */
package app.timers.ui;

import android.view.View;

final class ListEditDeleteListener implements View.OnClickListener
{
    final TimerListAdapter adapter;

    ListEditDeleteListener(TimerListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.activity.listEditDeleteClicked(view);
    }
}
