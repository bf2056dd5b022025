package app.ids2;

/**
 * Constant ids for drawable resources.
 */
public abstract class DrawableIds {

    /**
     * Not final; callers read these values at run time instead of inlining them.
     */
    public static int drawableIdFirst = 2131231226;

    public static int drawableIdSecond = 2131231230;

}
