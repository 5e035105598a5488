package app.timers.ui;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.britelin.android.multitimer.MultiTimerService;
import com.britelin.android.multitimer.R;
import com.britelin.android.multitimer.Timers;

/** Plays the alert ringtone and stops it after the configured duration */
public final class RingtonePlayer implements Runnable {
    // #### STATIC MEMBERS ##########

    // Alert sound currently playing
    public static boolean playing = false;


    // ### INSTANCE MEMBERS ###############

    // Handler for scheduling the stop of the alert
    Handler handler = new Handler();

    // Reference to MultiTimerService class
    MultiTimerService service;

    // Flag: stop the ringtone instead of playing it
    boolean stopping = false;

    // Shared playable ringtone derived from user's choice
    // (or default)
    static Ringtone ringtone = null;
    /**
     * Static, so every player instance shares one Ringtone. A stop instance can then halt the
     * sound that a play instance started.
     */
    static Uri ringtoneUri = null;

    // The scheduled stop of the playing alert, so that a stop can cancel it
    static RingtonePlayer scheduledStop = null;


    // ### CONSTRUCTORS ###################

    public RingtonePlayer(final MultiTimerService service, final boolean stopping) {
        // Prepare reference to MultiTimerService class
        this.service = service;
        // Set stopping flag for finishing
        this.stopping = stopping;
    }


    // ### OVERRIDDEN METHODS #############

    // From Runnable:
    /** Entry point for runnable */
    @Override
    public final void run() {
        // Method run begin
        try {
            // Retrieve alert parameters
            final SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(this.service.getApplicationContext());
            // The label is turned into a delay by Timers.durationFromLabel when the stop is
            // scheduled below.
            final String durationLabel = userPrefs.getString("sound_duration", "5 seconds");
            Uri preferredRingtoneUri = null;
            // "_none_set_" is the marker for "no choice saved", so the default alarm sound is used
            // instead.
            final String ringtoneUriStr = userPrefs.getString("ringtone", "_none_set_");
            if (ringtoneUriStr.equalsIgnoreCase("_none_set_")) {
                // No selection: use the default alarm sound
                preferredRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            } else {
                // Use the selected ringtone
                preferredRingtoneUri = Uri.parse(ringtoneUriStr);
            }
            // If the sound cannot be loaded, fall back to the default notification
            // sound, then to a sound bundled with the app
            if (RingtoneManager.getRingtone(this.service.getApplicationContext(), preferredRingtoneUri) == null) {
                // This is the first fallback: the default notification sound, used when the
                // preferred sound cannot be loaded.
                final Uri notificationRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                preferredRingtoneUri = notificationRingtoneUri;
                if (RingtoneManager.getRingtone(this.service.getApplicationContext(), notificationRingtoneUri) == null) {
                    // This is the last fallback: a sound bundled in the app's own package
                    // resources.
                    preferredRingtoneUri = Uri.parse("android.resource://" + this.service.getPackageName() + "/" + R.raw.alarm);
                }
            }
            // Initialize/set Ringtone if first time
            if (RingtonePlayer.ringtone == null) {
                // Start a Ringtone playable sound
                RingtonePlayer.ringtone = RingtoneManager.getRingtone(this.service.getApplicationContext(), preferredRingtoneUri);
                // The URI is recorded so a later run can tell whether the user picked a different
                // sound.
                RingtonePlayer.ringtoneUri = preferredRingtoneUri;
            }
            // Initialize/set Ringtone if user changed sound selection
            if (!RingtonePlayer.ringtoneUri.getPath().equals(preferredRingtoneUri.getPath())) {
                // Stop previously assigned playing ringtone if was playing
                if (RingtonePlayer.ringtone.isPlaying()) {
                    // The old sound is stopped before its Ringtone is replaced. Otherwise it would
                    // keep playing with nothing left to stop it.
                    RingtonePlayer.ringtone.stop();
                }
                // Recreate new ringtone with user selected sound
                RingtonePlayer.ringtone = RingtoneManager.getRingtone(this.service.getApplicationContext(), preferredRingtoneUri);
                // Only the path is compared, so URIs with the same path count as the same sound.
                RingtonePlayer.ringtoneUri = preferredRingtoneUri;
            }
            // A stopping instance only silences the sound. It never starts playback or schedules
            // another stop.
            if (this.stopping) {
                // Stop playing current Ringtone sound
                // De-queue/Cancel the other alert
                if (RingtonePlayer.scheduledStop != null) {
                    RingtonePlayer.scheduledStop.handler.removeCallbacks(RingtonePlayer.scheduledStop);
                }
                // Stop playing if still playing
                if (RingtonePlayer.ringtone.isPlaying()) {
                    RingtonePlayer.ringtone.stop();
                }
                // Flag stopped
                RingtonePlayer.playing = false;
            } else if (RingtonePlayer.ringtone != null) {
                // Play Ringtone-based alert and flag playing true.
                RingtonePlayer.ringtone.play();
                // The flag lets TimerServiceConnection stop a sound that is still playing when the
                // activity reconnects.
                RingtonePlayer.playing = true;
                // Schedule the stop after the configured duration
                RingtonePlayer.scheduledStop = new RingtonePlayer(this.service, true);
                RingtonePlayer.scheduledStop.handler.postDelayed(RingtonePlayer.scheduledStop, Timers.durationFromLabel(durationLabel));
            }
        } catch (final Exception e) {
            // Ignore any failures
        }
    }
} // Class RingtonePlayer end
