/*
 * Lets the user straighten an image by rotating it and skewing it horizontally or vertically,
 * previewed on a GuideImageView through matrices. The source bitmap comes from the CropFragment
 * callback when one was given, else from a CropActivity or CropImageActivity host. Three tab views
 * choose which transform the shared seek bar edits. Each transform keeps its own matrix and angle,
 * and every change rebuilds resultMatrix as base, then skew X, then rotate, then skew Y. OK
 * exports the transformed image at the bitmap's own size on a background thread and returns it to
 * the callback or the activity.
 */
package app.editor.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.CropImageActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.editor.transform.GuideImageView;

import app.resources.R;
import base.BaseFragment2;
import executor.BackgroundExecutor;

public class RotateCropFragment extends BaseFragment2 implements View.OnTouchListener, View.OnClickListener, CursorSeekBar.SeekBarListener {
    private BaseActivity activity;
    private GuideImageView guideImageView;
    private CursorSeekBar seekBar;
    private LinearLayout skewXTab;
    private LinearLayout skewYTab;
    private LinearLayout rotateTab;
    private TextView angleText;
    private View selectedTab;
    private Bitmap bitmap;
    /**
     * Displayed image size in view pixels after fitting, set in the posted runnable and zero until
     * then; every pivot and skew offset is measured in this space.
     */
    private float imageWidth;
    private float imageHeight;

    /**
     * Angles in degrees kept per tab, so the seek bar can be restored when a tab is selected
     * again.
     */
    private float rotateAngle; //旋转角度
    private float skewXAngle; //水平倾斜角度
    private float skewYAngle;
    /**
     * Maps bitmap pixels to the fitted view size; it is set once and is the start of every rebuild
     * of resultMatrix.
     */
    private Matrix baseMatrix = new Matrix();
    private Matrix resultMatrix = new Matrix();
    private Matrix rotateMatrix = new Matrix();
    private Matrix skewXMatrix = new Matrix();
    private Matrix skewYMatrix = new Matrix();
    private CropFragment callback;

    @Override
    protected int getLayoutId() {
        return R.layout.photo_editor_rotate_crop_layout;
    }

    /**
     * Fragments need a public no-arg constructor for re-creation; callback is null on this path,
     * so the bitmap comes from the host activity.
     */
    public RotateCropFragment() {
    }

    public RotateCropFragment(CropFragment callback) {
        this.callback = callback;
    }

    @Override
    protected void initView(final View view, LayoutInflater layoutInflater, Bundle bundle) {
        // The root consumes every touch (onTouch returns true), so touches do not pass to views
        // behind the fragment.
        view.setOnTouchListener(this);
        // The callback comes first, then the host activity type; with none of these, bitmap stays
        // null.
        if (callback != null) {
            this.bitmap = callback.getResultBitmap();
        } else if (activity instanceof CropActivity) {
            this.bitmap = ((CropActivity) activity).getBitmap();
        } else if (activity instanceof CropImageActivity) {
            this.bitmap = ((CropImageActivity) activity).getBitmap();
        }

        view.findViewById(R.id.ib_back).setOnClickListener(this);
        view.findViewById(R.id.ib_ok).setOnClickListener(this);

        this.guideImageView = view.findViewById(R.id.guideImageView);
        view.findViewById(R.id.ib_reset).setOnClickListener(this);
        this.angleText = view.findViewById(R.id.tv_scale);
        this.seekBar = view.findViewById(R.id.sk_scale);
        this.seekBar.setOnSeekBarChangeListener(this);

        this.skewXTab = view.findViewById(R.id.rotate_skewX);
        this.skewXTab.setOnClickListener(this);
        ((ImageView) this.skewXTab.findViewById(R.id.rotate_iv)).setImageResource(R.drawable.ic_skew_x);
        ((TextView) this.skewXTab.findViewById(R.id.rotate_tv)).setText("X");

        this.skewYTab = view.findViewById(R.id.rotate_skewY);
        this.skewYTab.setOnClickListener(this);
        ((ImageView) this.skewYTab.findViewById(R.id.rotate_iv)).setImageResource(R.drawable.ic_skew_y);
        ((TextView) this.skewYTab.findViewById(R.id.rotate_tv)).setText("Y");

        this.rotateTab = view.findViewById(R.id.rotate_rotate);
        this.rotateTab.setOnClickListener(this);
        ((ImageView) this.rotateTab.findViewById(R.id.rotate_iv)).setImageResource(R.drawable.ic_rotate);
        ((TextView) this.rotateTab.findViewById(R.id.rotate_tv)).setText(this.activity.getString(R.string.rotate));

        // Rotate is the tab selected at start; old is null because nothing was highlighted before.
        this.selectedTab = this.rotateTab;
        selectTab(null, this.selectedTab);

        // Posted so layout_frame has been measured before the fit is computed.
        this.guideImageView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout layoutFrame = view.findViewById(R.id.layout_frame); //外部裁剪区域
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideImageView.getLayoutParams();
                // Fits the bitmap inside the frame. Example: a 3000x2000 bitmap (1.5) in a
                // 1080x1200 frame (0.9) takes the first branch, giving 1080x720 and a scale2 of
                // 1080/3000 = 0.36.
                float scale = (1.0f * bitmap.getWidth()) / bitmap.getHeight();

                float scale2;
                if (scale > (1.0f * layoutFrame.getWidth()) / layoutFrame.getHeight()) {
                    layoutParams.width = layoutFrame.getWidth();
                    layoutParams.height = (int) (layoutFrame.getWidth()/scale);
                    scale2 = (layoutParams.width * 1.0f) / bitmap.getWidth();
                } else {
                    layoutParams.height = layoutFrame.getHeight();
                    layoutParams.width = (int) (layoutFrame.getHeight() * scale);
                    scale2 = (layoutParams.height * 1.0f) / bitmap.getHeight();
                }
                imageWidth = layoutParams.width;
                imageHeight = layoutParams.height;


                guideImageView.setLayoutParams(layoutParams);
                // getMatrix is the view's own transform, not its image matrix; the fit scale is
                // appended to it.
                Matrix imageMatrix = guideImageView.getMatrix();
                baseMatrix.set(imageMatrix);
                baseMatrix.postScale(scale2, scale2); //再缩放
                guideImageView.setImageMatrix(baseMatrix);
                guideImageView.setShowGuide(true);
                guideImageView.setImageBitmap(bitmap);
            }
        });

        // Gesture deltas add up into rotateAngle, which is clamped to ±25 degrees. The rotate tab
        // is then highlighted and the seek bar moved to match.
        this.guideImageView.setRotateListener(new GuideImageView.RotateListener() {
            @Override
            public void onRotate(float angle) {
                rotateAngle = rotateAngle + angle;
                if (rotateAngle > 25.0f) {
                    rotateAngle = 25.0f;
                } else {
                    if (rotateAngle < -25.0f) {
                        rotateAngle = -25.0f;
                    }
                }
                selectTab(selectedTab, rotateTab);
                seekBar.setProgress(rotateAngle, false);

                rotateMatrix.setRotate(rotateAngle, imageWidth / 2, imageHeight / 2);
                double rotate = Math.PI * rotateAngle / 180; //角度弧度
                double tan = Math.tan(Math.abs(rotate));
                double sin = Math.sin(Math.abs(rotate));
                double cos = Math.cos(Math.abs(rotate));
                float scale;
                // Zoom that keeps the rotated image covering the original rectangle. A square at
                // 0° gives (0 + h/1)/h = 1. At 25° it gives ((100−46.63)·0.4226 + 100/0.9063)/100
                // ≈ 1.329, which equals cos25°+sin25°.
                if (imageWidth >= imageHeight)
                    scale = (float) (((imageWidth - tan * imageHeight) * sin + imageHeight / cos) / imageHeight);
                else
                    scale = (float) (((imageHeight - tan * imageWidth) * sin + imageWidth / cos) / imageWidth);
                rotateMatrix.postScale(scale, scale, imageWidth / 2, imageHeight / 2);

                // The matrix is rebuilt from base every time so transforms are never applied
                // twice; the concat order must match every other rebuild or the preview jumps.
                resultMatrix.set(baseMatrix);
                resultMatrix.postConcat(skewXMatrix);
                resultMatrix.postConcat(rotateMatrix);
                resultMatrix.postConcat(skewYMatrix);
                guideImageView.setImageMatrix(resultMatrix);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            closeFragment();
        } else if (v.getId() == R.id.ib_ok) {
            // Loading is shown before the background export starts and hidden again on the UI
            // thread.
            activity.showLoading(true);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The scale maps view pixels back to bitmap pixels. Example: a bitmap 3000
                    // wide shown 1080 wide gives about 2.78. The output keeps the bitmap's
                    // original size, and the field is replaced by the result.
                    bitmap = guideImageView.exportBitmap((1.0f * bitmap.getWidth()) / guideImageView.getWidth(), bitmap.getWidth(), bitmap.getHeight());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showLoading(false);
                            // The same priority as in initView decides who receives the result.
                            if(callback != null){
                                callback.showRestoredBitmap(bitmap);
                            }else if (activity instanceof CropActivity) {
                                ((CropActivity) activity).setBitmap(bitmap);
                            } else if (activity instanceof CropImageActivity) {
                                ((CropImageActivity) activity).setBitmap(bitmap);
                            }
                            closeFragment();
                        }
                    });
                }
            });
        } else if (v.getId() == R.id.ib_reset) {
            // Reset clears only the matrix and stored angle of the active tab. The other tabs
            // keep their angles.
            if (selectedTab == skewXTab) {
                skewXMatrix.reset();
                skewXAngle = 0.0f;
            }
            if (selectedTab == skewYTab) {
                skewYMatrix.reset();
                skewYAngle = 0.0f;
            }
            if (selectedTab == rotateTab) {
                rotateMatrix.reset();
                rotateAngle = 0.0f;
            }

            // Rebuilt with the same order so the transforms of the other tabs stay in place.
            resultMatrix.set(baseMatrix);
            resultMatrix.postConcat(skewXMatrix);
            resultMatrix.postConcat(rotateMatrix);
            resultMatrix.postConcat(skewYMatrix);
            guideImageView.setImageMatrix(resultMatrix);
            // Moves the seek bar to 0 to match the cleared angle.
            seekBar.setProgress(0.0f, false);
        } else if (v.getId() == R.id.rotate_skewX) {
            // Tapping the active tab again does nothing.
            if (selectedTab == skewXTab) return;
            selectTab(selectedTab, skewXTab);
            seekBar.setProgress(this.skewXAngle, false);
        } else if (v.getId() == R.id.rotate_skewY) {
            if (selectedTab == skewYTab) return;
            selectTab(selectedTab, skewYTab);
            seekBar.setProgress(this.skewYAngle, false);
        } else if (v.getId() == R.id.rotate_rotate) {
            if (selectedTab == rotateTab) return;
            selectTab(selectedTab, rotateTab);
            seekBar.setProgress(this.rotateAngle, false);
        }
    }

    @Override
    public void onProgressChanged(CursorSeekBar seekBar, float progress, boolean isTouchSeeking) {
        // The label shows the angle truncated to whole degrees.
        angleText.setText((int) progress + "°");
        if (selectedTab == skewXTab) {
            skewXAngle = progress;
            // Maps the four corners of the image to a trapezoid. Positive progress pushes the
            // right edge out by preWidth and stretches it up and down by preHeight; negative does
            // the same to the left edge. Example: width 1000 and progress 10 give preWidth =
            // 10/25·1000·0.5 = 200 and preHeight = 1200·tan10° ≈ 211.6.
            double tan = Math.tan(Math.abs(Math.PI * progress / 180));
            float preWidth = Math.abs(progress / 25 * imageWidth * 0.5f);
            float preHeight = (float) ((imageWidth + preWidth) * tan);
            //bitmap绘图的顶点坐标
            float[] src = new float[]{0.0F, 0.0F, imageWidth, 0.0F, 0.0F, imageHeight, imageWidth, imageHeight}; //原图四个顶点
            float[] dst;
            if (progress >= 0.0F) {
                dst = new float[]{0, 0, imageWidth + preWidth, 0 - preHeight, 0, imageHeight, imageWidth + preWidth, imageHeight + preHeight};
            } else {
                dst = new float[]{0.0F - preWidth, 0.0F - preHeight, imageWidth, 0.0F, 0.0F - preWidth, imageHeight + preHeight, imageWidth, imageHeight}; //左上，左下向左，平移
            }
            resultMatrix.set(baseMatrix); //每次都基于原图修改
            skewXMatrix.setPolyToPoly(src, 0, dst, 0, 4); //通过dst对src修改
            resultMatrix.postConcat(skewXMatrix); //顺序不可以调换
            resultMatrix.postConcat(rotateMatrix);
            resultMatrix.postConcat(skewYMatrix);
            guideImageView.setImageMatrix(resultMatrix);
        }
        // Same rotation and zoom as the gesture path, but it takes the absolute progress as is,
        // with no clamping here.
        if (selectedTab == rotateTab) {
            rotateAngle = progress;
            rotateMatrix.setRotate(progress, imageWidth / 2, imageHeight / 2);
            double angle = Math.PI * progress / 180; //角度弧度
            double tan1 = Math.tan(Math.abs(angle));
            double sin1 = Math.sin(Math.abs(angle));
            double cos1 = Math.cos(Math.abs(angle));
            float scale1;
            if (imageWidth >= imageHeight)
                scale1 = (float) (((imageWidth - tan1 * imageHeight) * sin1 + imageHeight / cos1) / imageHeight);
            else
                scale1 = (float) (((imageHeight - tan1 * imageWidth) * sin1 + imageWidth / cos1) / imageWidth);
            rotateMatrix.postScale(scale1, scale1, imageWidth / 2, imageHeight / 2);
            resultMatrix.set(baseMatrix);
            resultMatrix.postConcat(skewXMatrix);
            resultMatrix.postConcat(rotateMatrix);
            resultMatrix.postConcat(skewYMatrix);
            guideImageView.setImageMatrix(resultMatrix);
        }
        // Positive progress widens the top edge by preHeight on each side and raises it by
        // preWidth; negative does the same to the bottom edge. The sides of the image stay as they
        // were in between.
        if (selectedTab == skewYTab) {
            skewYAngle = progress;
            double tan = Math.tan(Math.abs(Math.PI * progress / 180));
            float preWidth = Math.abs(progress / 25 * imageHeight * 0.5f);
            float preHeight = (float) ((preWidth + imageHeight) * tan);
            float[] src = new float[]{0.0F, 0.0F, imageWidth, 0.0F, 0.0F, imageHeight, imageWidth, imageHeight};
            float[] dst;
            if (progress >= 0.0F) {
                dst = new float[]{0 - preHeight, 0 - preWidth, imageWidth + preHeight, 0 - preWidth, 0, imageHeight, imageWidth, imageHeight};
            } else {
                dst = new float[]{0, 0, imageWidth, 0, 0 - preHeight, imageHeight + preWidth, imageWidth + preHeight, imageHeight + preWidth};
            }
            resultMatrix.set(baseMatrix);
            skewYMatrix.setPolyToPoly(src, 0, dst, 0, 4); //通过dst转换src
            resultMatrix.postConcat(skewXMatrix);
            resultMatrix.postConcat(rotateMatrix);
            resultMatrix.postConcat(skewYMatrix);
            guideImageView.setImageMatrix(resultMatrix);
        }
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar seekBar) {
    }

    /**
     * A LightingColorFilter with multiply 0 paints the icon a solid colour; -1 is opaque white for
     * the tab being left. Either argument may be null, and selectedTab always ends as newSelected.
     */
    public void selectTab(View oldSelected, View newSelected) {
        if (oldSelected != null) {
            ((ImageView) oldSelected.findViewById(R.id.rotate_iv)).setColorFilter(new LightingColorFilter(0, -1));
            ((TextView) oldSelected.findViewById(R.id.rotate_tv)).setTextColor(-1);
        }
        if (newSelected != null) {
            ((ImageView) newSelected.findViewById(R.id.rotate_iv)).setColorFilter(new LightingColorFilter(0, ContextCompat.getColor(activity, R.color.tab_selected)));
            ((TextView) newSelected.findViewById(R.id.rotate_tv)).setTextColor(ContextCompat.getColor(activity, R.color.tab_selected));
        }
        selectedTab = newSelected;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must extend BaseActivity, or this cast throws ClassCastException.
        this.activity = (BaseActivity) context;
    }

}
