package app.editor.loading;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;

/** 处理图片加载的显示和隐藏 */
public interface LoadingHandler {
    /**
     * 展示等待框
     *
     * @param activity activity
     * @param parent container
     */
    void showLoading(Activity activity, ConstraintLayout parent);

    /**
     * 隐藏等待框
     *
     * @param activity activity
     * @param parent container
     */
    void hideLoading(Activity activity, ConstraintLayout parent);
}
