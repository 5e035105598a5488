/*
 * Callback contract for receiving a license check result tied to a timer entry, and for querying
 * the current licensed state.
 */
package app.timers.ui;

public interface LicenseListener {
	public void onLicenseResult(LicenseStatus ls, TimerEntry timerRecord);
	public boolean isLicensed();
	
	public static enum LicenseStatus {
		LICENSED,
		NOT_LICENSED,
		RETRY
	}
}
