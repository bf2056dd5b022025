/*
 * Holds one dimension resource id in a non-final static field.
 */
package res;

/**
 * The dimension resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class DimenIds {
    public static int section_header_height = R.dimen.section_header_height;
}
