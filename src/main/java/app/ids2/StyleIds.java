package app.ids2;

/**
 * Constant ids for style resources.
 */
public abstract class StyleIds {

    /**
     * Not final, so any reassignment is seen by every later reader.
     */
    public static int styleId = 2131886872;

}
