/*
 * Stand-in for the licensing library's checker type (not rebuilt here): what
 * Timers keeps and runs as check(LicenseCallback).
 */
package app.timers.ui;

public interface LicenseChecker {
    // Runs the license check and reports to the callback
    public abstract void check(LicenseCallback callback);
}
