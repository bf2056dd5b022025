/*
 * Exposes string resource ids as static fields, so code refers to them through this class.
 */
package app.lib;

import app.R;

/**
 * The string resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class LibStrings {
    public static int failed = R.string.failed;
}
