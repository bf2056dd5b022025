/*
 * A ProgressCallback whose onProgress ignores every progress update.
 */
package app.ui;

import android.content.Context;

import app.media.ProgressCallback;

public class NoOpListener extends ProgressCallback {
    @Override
    public void onProgress(Context context, int current, int total, int percent) {
    }
}
