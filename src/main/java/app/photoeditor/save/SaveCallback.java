/*
 * Receives progress percentages from 0 to 100 and a final finished signal from a save task.
 */
package app.photoeditor.save;

/**
 * 图片保存进度回调
 */
public interface SaveCallback {

    void onProgress(int progress);

    void onFinished();

}
