/*
 * Holds one list row's child views; TimerListAdapter stores it as the row's tag, so recycled rows
 * reuse these lookups instead of calling findViewById again.
 */
package app.timers.ui;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TimerItemViews {
	public TextView remainingTimeText;
	public TextView finishDateText;
	public ImageView modeIcon;
	public ImageView stateIcon;
	public TextView captionText;
	public RelativeLayout infoLayout;
	public RelativeLayout editLayout;
	public FrameLayout bottomLabelFrame;
	public Button deleteButton;
	public Button moreButton;
}
