package app.update;

/**
 * Layout resource used by the update user interface.
 */

public abstract class UpdateLayouts {

    /**
     * A fixed layout id. It must match the generated R value for the dialog.
     */
    public static int dialogLayout =
            2131493432;

}
