package app.timers.ui;

import android.view.View;

/**
 * Forwards "More" clicks from list rows to the owning activity.
 */
final class EditMoreClickListener implements View.OnClickListener
{
    /**
     * Forwards the clicked view unchanged; the adapter's activity decides what it means.
     */
    final TimerListAdapter adapter;

    EditMoreClickListener(TimerListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.activity.listEditMoreClicked(view);
    }
}
