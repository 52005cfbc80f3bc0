package app.http;

/**
 * How an AsyncRequestTask handles its progress dialog.
 */
public enum DialogMode {
    /** The caller manages progress; nothing is shown or hidden. */
    DO_NOTHING,
    /** Shown on execute; hidden on success and on error. */
    DISMISS_AUTOMATICALLY,
    /** Shown on execute; hidden on error only, so a chained request keeps it on screen. */
    DISMISS_AUTOMATICALLY_ONLY_ON_ERROR,
    /** Not shown; an earlier task's dialog is hidden at the end. */
    DISMISS_AUTOMATICALLY_WITHOUT_SHOWING
}
