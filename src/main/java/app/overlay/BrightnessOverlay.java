/*
 * Shows a small overlay with an icon, a percentage label and a progress bar, and uses it to change
 * the playback window's brightness. The window brightness is a 0–1 fraction, where -1 means the
 * window follows the system setting. When that happens, the readers fall back to the system
 * brightness setting on its 0–255 scale and divide by 255. adjustBrightnessBy turns the bar's
 * progress into a fraction, adds a delta, clamps the result, then writes it back to the bar, the
 * window and PlayerPrefs. Each time the overlay is attached, the bar is first synced with the
 * current brightness.
 */
package app.overlay;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBarNoThumb;

import common.AppConfig;

import math.MathUtil;

import app.gallery.util.UiUtil;

import app.player.PlayerPrefs;
import app.resources.ResGroupE;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

public class BrightnessOverlay extends PlayOverlay {
    private ImageView brightnessIcon;
    private TextView brightnessText;
    private SeekBarNoThumb brightnessSeekBar;

    public BrightnessOverlay(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    /**
     * Writes the brightness to the window and to PlayerPrefs in the same step. If there is no
     * window or no attributes, neither write happens.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams attr;

        Window window = activity.getWindow();
        if (window != null && (attr = window.getAttributes()) != null) {
            attr.screenBrightness = brightness;
            window.setAttributes(attr);
            PlayerPrefs.getInstance().setPlayBrightness(brightness);
        }
    }

    /**
     * Returns the window's own value when one is set. A window value of -1 triggers a system
     * setting read, for example 128 / 255 ≈ 0.50. A missing setting defaults to 1, which gives
     * 1/255. If the read throws, the value stays -1 and is reported as 0.
     */
    public static float getScreenBrightness(Activity activity) {
        Window window = activity.getWindow();
        float brightness = window != null && window.getAttributes() != null
                ? window.getAttributes().screenBrightness
                : -1;
        if (brightness == -1) {
            try {
                brightness = Settings.System.getInt(activity.getContentResolver(), "screen_brightness", 1) / 255f;
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return brightness == -1 ? 0.0f : brightness;
    }

    /**
     * The delta argument is not read. Only the brightness value is applied, under the same window
     * and attribute checks as setScreenBrightness, and saved to PlayerPrefs.
     */
    protected void applyBrightness(float delta, float brightness) {
        WindowManager.LayoutParams attributes;

        Window window = activity.getWindow();
        if(window != null){
            attributes = window.getAttributes();
        }else{
            attributes = null;
        }

        if(window != null && attributes != null){
            attributes.screenBrightness = brightness;
            window.setAttributes(attributes);
            PlayerPrefs.getInstance().setPlayBrightness(brightness);
        }
    }

    public void adjustBrightness(Activity activity, float brightness) {
        // -1 asks for the current effective brightness. Writing that value back pins the window to
        // an explicit level, so it no longer follows the system setting.
        if (brightness == -1) {
            brightness = getScreenBrightness(activity);
        }
        setScreenBrightness(activity, brightness);
    }

    public void adjustBrightnessBy(float delta) {
        // show() runs first so that createView has set the bar, label and icon fields before they
        // are read below.
        show();
        float progress = (float) this.brightnessSeekBar.getProgress() / this.brightnessSeekBar.getMax();
        // Example: progress 40 of max 100 with delta 0.15 gives 0.55. The bar is set to 55, the
        // label reads "label:55%", and the icon is the high one because 0.55 is not below 0.5.
        float newBrightness = MathUtil.clamp(progress + delta, 0.0f, 1.0f);
        this.brightnessSeekBar.setProgress((int) (this.brightnessSeekBar.getMax() * newBrightness));
        // The int cast truncates, so any value below 0.01 (for example 0.009) shows the zero label
        // instead of "0%".
        int brightnessPercent = (int) (newBrightness * 100.0f);
        String text = brightnessPercent == 0
                ? this.activity.getString(StringRes.brightnessLabel) + ":"
                + this.activity.getString(StringRes.brightnessZeroLabel)
                : this.activity.getString(StringRes.brightnessLabel) + ":" + brightnessPercent + "%";

        applyBrightness(delta, newBrightness);
        this.brightnessText.setText(text);
        int iconRes = getBrightnessIconRes(newBrightness);
        // A subclass returning 0 from getBrightnessIconRes hides the icon rather than setting an
        // empty image.
        if (iconRes != 0) {
            this.brightnessIcon.setImageResource(iconRes);
        } else {
            this.brightnessIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachToContainer() {
        super.attachToContainer();
        // Runs after the base class attaches the view, so the bar shows the live brightness each
        // time the overlay appears, not a stale value.
        float currentBrightness = getCurrentBrightness();
        this.brightnessSeekBar.setProgress((int) (this.brightnessSeekBar.getMax() * currentBrightness));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        // Inflated without a parent. PlayOverlay.attachToContainer adds it to the overlay
        // container later.
        View view = activity.getLayoutInflater().inflate(ResourceIdsMain.brightnessOverlay, null);
        brightnessIcon = (ImageView) view.findViewById(ResourceIds.brightnessIcon);
        brightnessText = (TextView) view.findViewById(ResourceIds.brightnessText);
        brightnessSeekBar = (SeekBarNoThumb) view.findViewById(ResourceIds.brightnessSeekBar);
        brightnessSeekBar.setProgressDrawable(UiUtil.createBottomProgressDrawable(activity));
        return view;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected int getHeight() {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. This overrides the base value of -1
        // (MATCH_PARENT).
        return -2;
    }

    @Override
    protected int getWidth() {
        return -2;
    }

    @Override
    protected boolean usesBackground() {
        // Returning false makes PlayOverlay.show skip the rounded background drawable.
        return false;
    }

    protected int getBrightnessIconRes(float brightness) {
        // Values below 0.5 get the low icon. 0.5 and above get the high icon.
        return brightness < 0.5f ? ResGroupE.brightnessLowIcon : ResGroupE.brightnessHighIcon;
    }

    protected float getCurrentBrightness() {
        float brightness = -1;
        // Works on the 0–255 scale. A window value of 0.6 becomes 153 and is returned as 0.6. With
        // no window, the value stays -1, the system read is skipped, and 0 is returned.
        Window window = this.activity.getWindow();
        if (!(window == null || window.getAttributes() == null)) {
            brightness = window.getAttributes().screenBrightness * 255.0f;
        }
        // -255 means the window keeps the system brightness (-1 scaled by 255)
        if (brightness == -255.0f) {
            try {
                brightness = (float) Settings.System.getInt(this.activity.getContentResolver(), "screen_brightness", 1);
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return brightness == -1.0f ? 0.0f : brightness / 255.0f;
    }
}
