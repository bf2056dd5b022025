/*
 * Exposes animation resource ids as plain static fields. They are not final, so they are read at
 * run time and can be reassigned.
 */
package res;

/**
 * The animation resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class Anims {
    public static int bottomIn = R.anim.bottom_in;
    public static int bottomOut = R.anim.bottom_out;
    public static int enter = R.anim.enter;
    public static int exit = R.anim.exit;
}
