package app.timers.ui;

import android.view.View;

/**
 * Forwards edit and delete clicks from list rows to the owning activity.
 */
final class ListEditDeleteListener implements View.OnClickListener
{
    final TimerListAdapter controller;

    ListEditDeleteListener(TimerListAdapter listener)
    {
        this.controller = listener;
    }

    @Override
    public final void onClick(View view)
    {
        controller.activity.listEditDeleteClicked(view);
    }
}
