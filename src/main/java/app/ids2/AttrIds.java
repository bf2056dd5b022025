package app.ids2;

/**
 * Constant ids for attribute resources.
 */
public abstract class AttrIds {

    /**
     * Not final, so the value is read at run time rather than inlined into callers.
     */
    public static int attrId = 2130772037;

}
