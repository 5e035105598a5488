/*
 * Drives the settings screen end to end: each test opens it from the main screen's menu, checks
 * that the started intent names TimersPreferences, then builds that activity from the same intent.
 * Rows are tapped by list position and list choices are picked by index from the latest alert
 * dialog. The tests check the summaries shown, the values stored in the default shared
 * preferences, the ringtone picker round trip and how ProDialogPreferenceListener accepts or
 * refuses widget looks.
 */
package com.britelin.android.multitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.timers.ui.ProDialogPreferenceListener;

/** Job 11: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shared by every helper; openSettings launches it, so the main activity and its service exist
     * before settings open.
     */
    final TimersHost host = new TimersHost();
    TimersPreferences settings;

    void openSettings() {
        host.launch();
        shadowOf(host.timers).clickMenuItem(R.id.mnuSettings);
        Intent intent = shadowOf(host.timers).getNextStartedActivity();
        assertEquals(TimersPreferences.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds and sets up
        // TimersPreferences itself from that intent.
        settings = Robolectric.buildActivity(TimersPreferences.class, intent).setup().get();
    }

    String summary(String key) {
        return settings.findPreference(key).getSummary().toString();
    }

    /** Taps the settings row at that place, as the list shows them. */
    void tapRow(int position) {
        ListView list = settings.getListView();
        // Passes the child at the same index as the position, which matches only while the list is
        // unscrolled and the row is laid out.
        list.performItemClick(list.getChildAt(position), position, 0);
        // Runs queued main-looper work so the dialog or picker the tap opens exists before the
        // caller looks for it.
        TimersHost.idle();
    }

    /** Taps a list setting and picks the choice at that index. */
    void choose(int position, int index) {
        tapRow(position);
        // The tapped list setting shows its choices as the newest alert dialog, so the index picks
        // from that list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        TimersHost.idle();
    }

    @Test
    public void summariesFollowChoices() {
        openSettings();
        assertEquals("Dark gray", summary("widget_look"));
        assertEquals("Default alarm sound", summary("ringtone"));
        assertEquals("5 seconds", summary("sound_duration"));
        assertEquals("Blue", summary("color"));

        // Row 3 is the colour setting; choice 3 gives "Red", which shows in the summary and is
        // stored under "color".
        choose(3, 3);
        assertEquals("Red", summary("color"));
        assertEquals("Red", TimersHost.settings().getString("color", ""));
        // Row 2 is the sound duration; choice 5 reads "1 minute".
        choose(2, 5);
        assertEquals("1 minute", summary("sound_duration"));
        // Pro build: every widget look is open
        choose(0, 0);
        assertEquals("Glass", summary("widget_look"));
        assertEquals("Glass", TimersHost.settings().getString("widget_look", ""));
    }

    void pickRingtone(Uri uri) {
        tapRow(1);
        // Tapping row 1 must start the system ringtone picker for a result, not a plain activity.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // Feeds the picked URI back as the picker's OK result, as the picker activity would.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
        TimersHost.idle();
    }

    @Test
    public void silentRingtoneDisablesSoundDuration() {
        openSettings();
        Preference soundDuration = settings.findPreference("sound_duration");
        // A null URI stands for silence: the summary reads "Silent", sound duration is disabled
        // and the stored ringtone is the empty string.
        pickRingtone(null);
        assertEquals("Silent", summary("ringtone"));
        assertFalse(soundDuration.isEnabled());
        assertEquals("", TimersHost.settings().getString("ringtone", null));

        // Any non-null URI turns sound duration back on; this one gets the "Unknown ringtone"
        // summary.
        pickRingtone(Uri.parse("content://media/internal/audio/media/7"));
        assertEquals("Unknown ringtone", summary("ringtone"));
        assertTrue(soundDuration.isEnabled());
    }

    @Test
    public void lockedLookRefusesAllButDarkGray() {
        openSettings();
        Preference look = settings.findPreference("widget_look");
        // Built with false, so the listener refuses every look but "Dark gray" and offers an
        // upgrade dialog instead.
        ProDialogPreferenceListener locked = new ProDialogPreferenceListener(settings, false, look);
        assertFalse(locked.onPreferenceChange(look, "Glass"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Limited feature", shadowOf(offer).getTitle().toString());
        // The positive button of the offer must open the store page asserted below.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimersHost.idle();
        assertEquals("market://details?id=com.example.android.multitimer_pro",
                shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(locked.onPreferenceChange(look, "Dark gray"));
        // Called directly, not through the preference, so the summary check shows the listener
        // itself sets the summary when it accepts a look.
        assertTrue(new ProDialogPreferenceListener(settings, true, look).onPreferenceChange(look, "Brushed metal"));
        assertEquals("Brushed metal", summary("widget_look"));
    }
}
