/*
 * Exposes the generated animation ids under fixed names.
 */
package resources;

/**
 * The animation resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class AnimIds {
    /**
     * The enter and exit pair of the same detail transition.
     */
    public static int detail_enter = R.anim.detail_enter;
    public static int detail_exit = R.anim.detail_exit;
}
