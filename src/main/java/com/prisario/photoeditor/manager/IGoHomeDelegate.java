/*
 * A callback the editor calls before it goes home; the caller decides when, or whether, to run the
 * Runnable it gets.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Lets the app that opened an editor step in when the user leaves it for the home screen (for
 * example to show an ad); it runs goHome when it is done. Travels with the launch parameters, so
 * it is Parcelable.
 */
public interface IGoHomeDelegate extends Parcelable {

    void goHome(Activity activity, Runnable goHome);
}
