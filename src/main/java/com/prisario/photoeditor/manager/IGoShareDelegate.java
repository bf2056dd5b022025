/*
 * A Parcelable callback the editor calls before it opens sharing; control reaches the share screen
 * only through the Runnable it is given.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Lets the app that opened an editor step in before the share screen opens after a save (for
 * example to show an ad); it runs goShare when it is done, or never to skip sharing.
 */
public interface IGoShareDelegate extends Parcelable {

    void goShare(Activity activity, Runnable goShare);

    /** Same as {@link #goShare(Activity, Runnable)}. */
    default void share(Activity activity, Runnable goShare) {
        // Implementations supply only goShare; share forwards to it, so overriding share alone
        // changes nothing for callers of goShare.
        goShare(activity, goShare);
    }
}
