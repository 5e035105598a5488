package app.timers.ui;

import android.view.View;

/**
 * Forwards "More" clicks from list rows to the owning activity.
 */
final class EditMoreClickListener implements View.OnClickListener
{
    final TimerListAdapter controller;

    EditMoreClickListener(TimerListAdapter listener)
    {
        this.controller = listener;
    }

    @Override
    public final void onClick(View view)
    {
        controller.activity.listEditMoreClicked(view);
    }
}
