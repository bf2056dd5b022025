/*
 * Holds the string resource ids that UpdateManager shows as toasts for install states; each is a
 * static int that is not declared final.
 */
package app.update;

/**
 * String resources for install status toasts.
 */
public abstract class UpdateMessages {

    public static int unknownStatusMessage =
            2131820635;
    public static int downloadingMessage =
            2131820636;
    public static int installedMessage =
            2131820637;
    public static int pendingMessage =
            2131820638;
    public static int downloadedMessage =
            2131820676;
    public static int failedMessage =
            2131822224;
}
