/*
 * Stand-in for the licensing library's obfuscator of stored responses (not
 * rebuilt here): it only takes what InitTask hands it.
 */
package app.timers.ui;

public final class if_ {
    public if_(final byte[] salt, final String packageName, final String deviceId) {
    }
}
