/*
 * Reports progress of a file write with its context, counts and percentage. Subclasses decide how
 * to show it.
 */
package app.media;

import android.content.Context;

/**
 * Told how far a file write has got: items done, items in all, and the percentage.
 */
public abstract class ProgressCallback {

    public abstract void onProgress(Context context, int current, int total, int percent);
}
