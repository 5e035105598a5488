/*
 * Handles the save button of the description dialog. The edited text becomes the caption of the
 * TimerEntry kept as the list view's tag. When Timers holds a service, the timers are saved and
 * the list is refreshed. The keyboard is then hidden and the dialog dismissed.
 */
package app.timers.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.britelin.android.multitimer.R;
import com.britelin.android.multitimer.Timers;

public final class SaveDescriptionListener implements View.OnClickListener {
    final Timers timers;
    private final Dialog dialog;
    private final Context context;

    public SaveDescriptionListener(Timers timers, Dialog dialog, Context context) {
        this.timers = timers;
        this.dialog = dialog;
        this.context = context;
    }

    /**
     * The list view's tag must already hold a TimerEntry when this runs. The caption receives the
     * Editable returned by getText, not a String copy of it.
     */
    @Override
    public final void onClick(View v) {
        ((TimerEntry) timers.listView.getTag()).caption = ((EditText) dialog.findViewById(R.id.etNewDescription)).getText();
        // The caption is set before this check. With no service, the edit stays in memory only and
        // the list is not refreshed.
        try {
            if (timers.service != null) {
                timers.service.saveTimers();
                timers.refreshList();
            }
        } catch (Exception e) {
            // saving is best effort; the dialog is closed regardless
        }
        // The keyboard is hidden before dismissing, while the edit field still has its window token.
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(dialog.findViewById(R.id.etNewDescription).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        dialog.dismiss();
    }
}
