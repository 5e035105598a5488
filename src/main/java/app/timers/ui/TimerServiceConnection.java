package app.timers.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.britelin.android.multitimer.MultiTimerService;
import com.britelin.android.multitimer.Timers;

/** Connection object to bind to MultiTimerService background process */
public final class TimerServiceConnection implements ServiceConnection {
    // ### INSTANCE MEMBERS ###############

    // Reference to Timers fields
    final Timers timers;


    // ### CONSTRUCTORS ###################

    public TimerServiceConnection(final Timers timers) {
        // Prepare reference to Timers fields
        this.timers = timers;
    }


    // ### OVERRIDDEN METHODS #############

    // From ServiceConnection:
    /** Callback for established service connection. */
    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder serviceBinder) {
        // Method onServiceConnected begin
        Timers.setService(this.timers, ((MultiTimerService.LocalBinder) serviceBinder).getServiceFromBinder());
        // Update static service running flag
        MultiTimerService.serviceRunning = this.timers.serviceBound;
        // Stop a ringtone alert that is still playing
        try {
            // Reconnecting stops any sound left playing by an earlier alert.
            if (RingtonePlayer.playing) {
                new RingtonePlayer(Timers.getService(this.timers), true).run();
            }
        } catch (final Exception e) {
            // Ignore
        }
        // Load the timer list if it has not been loaded yet
        if (!Timers.isListLoaded(this.timers)) {
            // Loading happens only once per list, and only after the service is set, because
            // loading reads the service's timers.
            this.timers.loadTimerList();
        }
        // Update the notification if settings were opened
        // and clear that flag
        if (Timers.isSettingsOpened(this.timers)) {
            // The flag is cleared before the update, so the notification refresh runs once for
            // each time settings are opened.
            Timers.clearSettingsOpened(this.timers);
            // This refreshes the notification so it reflects settings that may have changed.
            MultiTimerService.updateNotification(Timers.getService(this.timers));
        }
    }

    /** Callback for service disconnect. */
    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        // clear the reference
        Timers.setService(this.timers, null);
    }
} // Class TimerServiceConnection end
