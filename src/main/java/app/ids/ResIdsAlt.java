/*
 * Holds two more mutable static int ids, 778 apart, above ResIds.
 */
package app.ids;

public abstract class ResIdsAlt {

    public static int resAltA = 2131886082;
    public static int resAltB = 2131886860;

}
