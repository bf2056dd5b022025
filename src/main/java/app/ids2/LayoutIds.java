package app.ids2;

/**
 * Constant ids for layout resources.
 */
public abstract class LayoutIds {

    /**
     * Not final, so the values are read at run time; third and fourth skip one value after second.
     */
    public static int layoutIdFirst = 2131493338;

    public static int layoutIdSecond = 2131493339;

    public static int layoutIdThird = 2131493341;

    public static int layoutIdFourth = 2131493342;

}
