/*
 * Static, non-final copies of two array resource ids, which callers read instead of reading R
 * directly.
 */
package res;

/**
 * The array resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class ArrayRes {
    public static int security_questions = R.array.security_questions;
    public static int subtitleSources = R.array.subtitleSources;
}
