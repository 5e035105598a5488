package com.britelin.android.multitimer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import app.timers.ui.AcceptingPreferenceListener;
import app.timers.ui.ProDialogPreferenceListener;
import app.timers.ui.PreferenceSummaryListener;
import app.timers.ui.RingtonePreferenceListener;
import app.timers.ui.SummaryPreferenceListener;

public class TimersPreferences extends PreferenceActivity
{
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Listeners created below are given this activity as their context.
        this.context = this;

        addPreferencesFromResource(R.xml.preferences);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Preference preference = null;
        Resources resources = getResources();
        boolean isFunctionalityAvailable = false;

        // test if the user has the extended version
        Timers.BuildVariant temp = Timers.getBuildVariant(this.getApplicationContext());
        if(temp == Timers.BuildVariant.MULTITIMER_PRO || temp == Timers.BuildVariant.MULTITIMER_PRO_AMAZON)
            isFunctionalityAvailable = true;
        else
            isFunctionalityAvailable = false;

        // restrict widget appearance customization to the extended version
        preference = findPreference("widget_look");
        // The listener receives the edition flag and can reject a change of look in the free
        // build.
        preference.setOnPreferenceChangeListener(new ProDialogPreferenceListener(this, isFunctionalityAvailable, preference));

        // in case of free build, we force a default look without noticing or asking
        if(!isFunctionalityAvailable)
        {
            // store the default look
            SharedPreferences.Editor ed = prefs.edit();
            // The forced value is committed before the summary is read below, so the summary
            // always shows dark gray in the free build.
            ed.putString("widget_look", resources.getString(R.string.dark_gray_listitem));
            ed.commit();

            // make sure UI shows the default look
            preference.setDefaultValue(resources.getString(R.string.dark_gray_listitem));
            preference.setSummary(R.string.dark_gray_listitem);
        }

        // the rest is to set the summaries to the current selections
        preference.setSummary(prefs.getString("widget_look", resources.getString(R.string.dark_gray_listitem)));

        String  soundDurationValue      = prefs.getString("sound_duration", "5 seconds");
        // Absent a stored value, the default alarm ringtone's URI is used, which is neither
        // empty nor "_none_set_".
        String  ringtoneValue           = prefs.getString("ringtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
        String  colorValue              = prefs.getString("color", "Blue");
        Preference textNotification     = findPreference("text_notification");
        Preference lightNotification    = findPreference("light_notification");
        Preference soundDuration        = findPreference("sound_duration");
        Preference ringtone             = findPreference("ringtone");
        Preference colorListPreference  = findPreference("color");
        // Light notification is greyed out while text notification is off.
        lightNotification.setDependency("text_notification");
        
        // set summary for ringtone: silent, not set, its title, or unknown if it can't be loaded
        if (ringtoneValue.equalsIgnoreCase("")) 
            ringtone.setSummary(getResources().getString(R.string.silent));
        else if(ringtoneValue.equals("_none_set_"))
            ringtone.setSummary(getResources().getString(R.string.pref_sound_summary));
        else
        {
            // getRingtone can return null for a URI it cannot load, and that case shows the
            // unknown summary.
            Ringtone chosenRingtone = RingtoneManager.getRingtone(getApplicationContext(), Uri.parse(ringtoneValue));
            if (chosenRingtone != null)
                ringtone.setSummary(chosenRingtone.getTitle(getApplicationContext()));
            else
                ringtone.setSummary(getResources().getString(R.string.unknownRingtone));
        }

        // enable/disable sound duration availability
        soundDuration.setEnabled(!ringtoneValue.contentEquals(""));
        // The stored value is shown verbatim as the summary, with no lookup of a display label.
        soundDuration.setSummary(soundDurationValue);
        colorListPreference.setSummary(colorValue);

        // register change listeners
        ringtone.setOnPreferenceChangeListener(new RingtonePreferenceListener(this, soundDuration));
        soundDuration.setOnPreferenceChangeListener(new PreferenceSummaryListener(this));
        textNotification.setOnPreferenceChangeListener(new AcceptingPreferenceListener(this));
        colorListPreference.setOnPreferenceChangeListener(new SummaryPreferenceListener(this));
    }
}
