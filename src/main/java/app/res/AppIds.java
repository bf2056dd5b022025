package app.res;

/**
 * Holds one integer id in a mutable public static field.
 */
public abstract class AppIds {
    public static int placeholderId = 2131886857;

}
