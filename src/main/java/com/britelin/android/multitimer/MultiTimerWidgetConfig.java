/*
 * Configuration screen shown when a widget is placed; it immediately returns RESULT_OK with the
 * widget id so the host keeps the widget, storing no timer choice.
 */
package com.britelin.android.multitimer;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * The configuration screen for the MultiTimerWidget
 * AppWidget.
 */
public class MultiTimerWidgetConfig extends Activity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.widget_config_layout);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			int widgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			
			// An intent without a valid widget id closes the screen.
			if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				finish();
			}
			
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// Without a RESULT_OK carrying the id, the host would discard the new widget.
			setResult(RESULT_OK, resultValue);
			finish();

		}
	}
}
