package app.timers.ui;

// Interface Callback defines the methods we need to implement to get a
// callback when the LVL-verification completes.


/** Interface for callback on license check completion. */
public interface LicenseCallback {
    // ### CONSTANTS ######################

    /** Error codes */
    public enum LicenseError {
        /**
         * Error codes that a license check can report alongside the allow and deny callbacks.
         */
        INVALID_PACKAGE_NAME, NON_MATCHING_UID,
        NOT_MARKET_MANAGED, CHECK_IN_PROGRESS,
        INVALID_PUBLIC_KEY, MISSING_PERMISSION
    }


    // #### ABSTRACT/ICE METHODS ##########

    // Called when the check permits the requested action
    public abstract void onAllow();

    // Called when the check denies the application access to the requested action.
    public abstract void onDeny();
} // Interface LicenseCallback end
