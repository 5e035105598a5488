/*
 * Stand-in for the licensing library's checker and its license server (not
 * rebuilt here): no server answers, so every check is refused. The callback's
 * onDeny() runs on the main thread.
 */
package app.timers.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class u2ce implements LicenseChecker {
    public u2ce(final Context context, final ServerPolicy policy, final String publicKey) {
    }

    @Override
    public void check(final LicenseCallback callback) {
        new Handler(Looper.getMainLooper()).post(new DenyRunnable(callback));
    }

    /** Reports the refusal to the callback. */
    static final class DenyRunnable implements Runnable {
        final LicenseCallback callback;

        DenyRunnable(final LicenseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            this.callback.onDeny();
        }
    }
}
