/*
 * Stand-in for the licensing library's server-managed policy (not rebuilt
 * here): it only takes what InitTask hands it.
 */
package app.timers.ui;

import android.content.Context;

public final class ServerPolicy {
    public ServerPolicy(final Context context, final if_ obfuscator) {
    }
}
