/*
 * Holds five string resource ids, each as a fixed literal number and not as a reference to the
 * generated R class.
 */
package app.ids2;

/**
 * Constant ids for string resources.
 */
public abstract class StringIds {

    public static int stringIdFirst = 2131821376;

    public static int stringIdSecond = 2131821377;

    public static int stringIdThird = 2131821391;

    public static int stringIdFourth = 2131821395;

    public static int stringIdFifth = 2131821396;

}
