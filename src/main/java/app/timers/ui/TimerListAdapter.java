/*
 * Binds the shared list of TimerEntry objects to list rows and handles drag reordering of that
 * list. getView inflates a row once, styles it from preferences and caches its child views in a
 * TimerItemViews tag. Each bind then fills the finish date, caption, remaining time and icons from
 * the entry's mode and state, and toggles the edit controls when the parent list is in edit mode.
 * formatDuration turns a count of seconds into the days:hh:mm:ss text shown in each row.
 */
package app.timers.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britelin.android.controls.DragNDropListView;
import com.britelin.android.multitimer.R;
import com.britelin.android.multitimer.Timers;

import java.util.ArrayList;
import java.util.Calendar;

public final class TimerListAdapter extends BaseAdapter implements ItemMoveListener {
	Context context = null;
	LayoutInflater inflater = null;
	public ArrayList<TimerEntry> timerList;
	String endingText = "";
	Timers activity = null;

	public TimerListAdapter(final Timers timerListActivity,
			final ArrayList<TimerEntry> timerList) {
		this.context = timerListActivity;
		this.inflater = LayoutInflater.from(timerListActivity);
		this.timerList = timerList;
		endingText = timerListActivity.getResources().getString(R.string.Ending);
		activity = timerListActivity;
	}

	@Override
	public int getCount() {
		return timerList.size();
	}

	@Override
	public Object getItem(int position) {
		return timerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids don't identify entries.
		return 0;
	}

	@Override
	public void onItemMove(int sourceLoc, int targetLoc) {
		// The entry is removed first, so targetLoc indexes the shortened list: moving 0 to 2 in
		// [A, B, C] gives [B, C] and then [B, C, A].
		TimerEntry item = timerList.get(sourceLoc);
		timerList.remove(sourceLoc);
		timerList.add(targetLoc, item);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TimerItemViews views;
		// Font, size, colour and listeners are set only when a row is first inflated, so recycled
		// rows keep the style they were built with.
		if (view == null) {
			views = new TimerItemViews();
			view = inflater.inflate(R.layout.listitem_timer, null, false);

			views.remainingTimeText = (TextView) view.findViewById(R.id.tvRemainingTime);
			// The font asset is loaded for every newly inflated row, even when the regular font is
			// chosen.
			Typeface digitalFont = Typeface.createFromAsset(context.getAssets(),
					"fonts/dijital.ttf");
			SharedPreferences settings;
			boolean bUseRegularFont = true;
			settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			bUseRegularFont = settings
					.getBoolean("use_regular_font", true);
			if (bUseRegularFont) {
				//Use regular font
				views.remainingTimeText
						.setTextSize(45);
			} else {
				// Use digital font
				views.remainingTimeText.setTypeface(digitalFont);
			}
			views.finishDateText = (TextView) view.findViewById(R.id.tvFinishDate);
			views.modeIcon = (ImageView) view.findViewById(R.id.ivModeIcon);
			views.stateIcon = (ImageView) view.findViewById(R.id.ivState);
			views.captionText = (TextView) view.findViewById(R.id.tvCaption);

			String colorName = settings.getString("color", "blue");
			int timerColor = Timers.colorFromName(colorName);
			views.remainingTimeText.setTextColor(timerColor);
			views.captionText.setTextColor(timerColor);

			// Edit layout / buttons click (context icons)
			views.editLayout = (RelativeLayout) view.findViewById(R.id.rlEdit);
			views.infoLayout = (RelativeLayout) view.findViewById(R.id.flInfo1);
			views.bottomLabelFrame = (FrameLayout) view.findViewById(R.id.flBottomLabel);
			views.deleteButton = (Button) view.findViewById(R.id.btnDelete);
			views.moreButton = (Button) view.findViewById(R.id.btnMore);
			// These listeners are built once per row with this adapter; the entry is attached
			// later through the button tags.
			views.deleteButton
					.setOnClickListener(new ListEditDeleteListener(this));
			views.moreButton
					.setOnClickListener(new EditMoreClickListener(this));
			view.setTag(views);
		} else {
			views = (TimerItemViews) view.getTag();
		}
		// query internal timerList array list here
		String finishDate = endingText;
		TimerEntry timer = timerList.get(position);
		// Paused entries show a dashed placeholder in place of the finish date.
		if (timer.state == TimerEntry.TimerState.PAUSED) {
			finishDate = finishDate + ": ---------- --:--:--";
		} else {
			// The fields are zero-padded into year-MM-dd HH:mm:ss; for example, a day of 5 prints
			// as 05.
			String year = String.valueOf(timer.finishDate.get(Calendar.YEAR));
			String month = padTwoDigits(timer.finishDate.get(Calendar.MONTH) + 1);		// +1 due to 0-based array...
			String day = padTwoDigits(timer.finishDate.get(Calendar.DAY_OF_MONTH));		// DAY_OF_MONTH starts at 1, instead of 0
			String hour = padTwoDigits(timer.finishDate.get(Calendar.HOUR_OF_DAY));
			String minute = padTwoDigits(timer.finishDate.get(Calendar.MINUTE));
			String second = padTwoDigits(timer.finishDate.get(Calendar.SECOND));
			finishDate = finishDate + ": " + year + "-" + month + "-" + day + " " + hour + ":" +
					minute + ":" + second;
		}
		
		// The row buttons carry their timer for the click listeners
		views.deleteButton.setTag(timer);
		views.moreButton.setTag(timer);

		views.finishDateText.setText(finishDate);
		views.captionText.setText(timer.caption);
		Calendar current = Calendar.getInstance();
		// finishDate is read here in every state, so any entry shown must have one, since the
		// constructor leaves it null. The division truncates, so 1500 ms left gives 1, and an
		// overdue finish clamps to 0.
		long remainingTime = (timer.finishDate.getTimeInMillis() - current
				.getTimeInMillis()) / 1000;
		if (remainingTime < 0) {
			remainingTime = 0;
		}

		views.remainingTimeText.setText(formatDuration(remainingTime));

		// The live remaining time set above is kept for calendar entries and running timers;
		// paused timers show remainingSeconds, and stopped ones show their full duration.
		switch (timer.mode) {
		case TIMER:
			views.modeIcon.setImageResource(R.drawable.icon_timer_dark);
			switch (timer.state) {
			case PAUSED:
				views.stateIcon.setImageResource(R.drawable.pause);
				views.remainingTimeText.setText(formatDuration(timer.remainingSeconds));
				break;
			case RUNNING:
				views.stateIcon.setImageResource(R.drawable.play);
				views.remainingTimeText.setText(formatDuration(remainingTime));
				break;
			case STOPPED:
				views.stateIcon.setImageResource(R.drawable.stop);
				views.remainingTimeText.setText(formatDuration(timer.durationSeconds));
				break;
			}
			break;
		case CALENDAR:
			views.modeIcon.setImageResource(R.drawable.icon_calendar_dark);
			// The calendar icon reflects only whether the finish is still ahead of now, not the
			// stored state.
			if (timer.finishDate.after(Calendar.getInstance())) {
				views.stateIcon.setImageResource(R.drawable.play);
			} else {
				views.stateIcon.setImageResource(R.drawable.stop);
			}

			break;
		}

		// Visibility is toggled only under a DragNDropListView, so recycled rows in any other
		// parent keep their last setting.
		if (parent instanceof DragNDropListView) {
			if (((DragNDropListView) parent)
					.editMode) {
				views.editLayout.setVisibility(View.VISIBLE);
				views.infoLayout.setVisibility(View.GONE);
				views.bottomLabelFrame.setVisibility(View.GONE);
			} else {
				views.editLayout.setVisibility(View.GONE);
				views.infoLayout.setVisibility(View.VISIBLE);
				views.bottomLabelFrame.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	private static String padTwoDigits( final int intNumber ) {
	    String number = String.valueOf(intNumber);
	    // Single-digit values get a leading zero, and longer ones pass through unchanged.
	    return number.length() < 2 ? "0"+number : number;
	}
	   
	public static String formatDuration(long duration) {
		String dayStr = "0";
		String hrsStr = "00";
		String minStr = "00";
		String secStr = "00";
		String durationStr = dayStr + ":" + hrsStr + ":" + minStr + ":" + secStr;

		// Zero and negative durations keep the all-zero 0:00:00:00 default.
		if (duration > 0) {
			// days, hours, minutes, seconds
			long[] times = new long[4];

			// Units are peeled off from the smallest: 93900 gives 0 s, then 1565 min gives 5 min,
			// 26 h gives 2 h and 1 day is left, formatted as 1:02:05:00. Days are neither padded
			// nor capped.
			times[3] = (duration >= 60) ? duration % 60 : duration;
			duration /= 60;
			times[2] = (duration >= 60) ? duration % 60 : duration;
			duration /= 60;
			times[1] = (duration >= 24) ? duration % 24 : duration;
			duration /= 24;
			times[0] = duration;

			dayStr = times[0] + "";
			hrsStr = times[1] < 10 ? "0" + times[1] : times[1] + "";
			minStr = times[2] < 10 ? "0" + times[2] : times[2] + "";
			secStr = times[3] < 10 ? "0" + times[3] : times[3] + "";

			durationStr = dayStr + ":" + hrsStr + ":" + minStr + ":" + secStr;
		}

		return durationStr;
	}

}
