package app.update;

/**
 * Resource ids used by the update user interface.
 */
public abstract class UpdateStrings {

    /**
     * These are compile-time resource ids. They must match the app's generated R values and become
     * wrong if resources are renumbered.
     */
    public static int titleRes =
            2131298118;
    public static int messageRes =
            2131298119;
    public static int buttonRes =
            2131298120;
    public static int cancelRes =
            2131298121;
}
