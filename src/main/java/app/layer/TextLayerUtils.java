/*
 * Static helpers for text layers. They convert case, measure lines, build a StaticLayout on old
 * and new API levels and load text presets from an asset. They also test whether shadow, outline,
 * glow or background differ from defaults, and add blur and per-character colour spans.
 */
package app.layer;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;

import androidx.core.graphics.ColorUtils;

import app.theme.ColorPalette;

import com.prisario.photoeditor.entity.TextConfig;

import color.ColorValue;

import app.common.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.json.JsonUtils;

public abstract class TextLayerUtils {
    /**
     * Eight fixed ARGB colours that applyGradientColors cycles through.
     */
    private static int[] palette = new int[]{-8696341, -13771400, -42939, -5996809, -6400, -1554853, -13910559, -31476};

    /**
     * Returns the first exact match. An unknown colour also returns 0, the same as a match at
     * index 0.
     */
    public static int findColorIndex(int color) {
        int index;
        for (index = 0; index < ColorPalette.colors.length; ++index) {
            if (color == ColorPalette.colors[index]) {
                return index;
            }
        }
        return 0;
    }

    public static String formatText(int type, String text) {
        // Same as applyCase, but keeps line breaks.
        return applyCase(type, text, false);
    }

    public static String applyCase(int type, String text, boolean removeLineBreaks) {
        switch (type) {
            case 0:
                break;
            case 1:
                text = text.toUpperCase();
                break;
            case 2:
                text = text.toLowerCase();
                break;
            case 3:
                // Case 3 uppercases only the first character and lowercases the rest, changing
                // only ASCII letters; for example, "hELLO World" becomes "Hello world". Text after
                // a line break is not capitalised.
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; ++i) {
                    if (i == 0) {
                        if (chars[i] >= 'a' && chars[i] <= 'z') {
                            chars[i] = (char) (chars[i] - 32);
                        }
                        continue;
                    }
                    if (chars[i] >= 'A' && chars[i] <= 'Z') {
                        chars[i] = (char) (chars[i] + 32);
                    }
                }
                text = String.valueOf(chars);
                break;
            default:
                // Any unknown type yields an empty string.
                text = "";
                break;
        }
        if (removeLineBreaks) {
            text = text.replace("\n", "");
        }
        return text;
    }

    public static float measureMaxWidth(Paint paint, String text) {
        float max = 0.0f;
        // Returns the widest line's width in pixels. For empty text the single empty line measures
        // 0.
        for (String line : text.split("\n")) {
            float width = paint.measureText(line);
            if (width > max) {
                max = width;
            }
        }
        return max;
    }

    public static StaticLayout buildStaticLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment align, float spacing) {
        StaticLayout layout;
        if (Build.VERSION.SDK_INT >= 23) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width);
            // spacing is added to a multiplier of 1.0, so 0 gives single spacing and 0.5 gives one
            // and a half.
            builder.setAlignment(align).setLineSpacing(0.0f, 1.0f + spacing);
            layout = builder.build();
        } else {
            // Below API 23 the older constructor is used with the same multiplier, no extra
            // spacing and includePad set to true.
            layout = new StaticLayout(text, paint, width, align, 1.0f + spacing, 0.0f, true);
        }
        return layout;
    }

    public static List loadTextConfigs(Context context) {
        List configs = new ArrayList();
        try {
            // The asset path is fixed. On IOException the trace is printed and an empty list is
            // returned.
            InputStream inputStream = context.getResources().getAssets().open("textSticker/text_config.json");
            configs.addAll(JsonUtils.parseList(StreamUtils.readToString(inputStream), TextConfig.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return configs;
    }

    public static boolean hasShadowChanged(StickerItem item) {
        ColorValue defaultColor = new ColorValue(0, 0);
        ColorValue shadowColor = item.getShadowColor();
        // Any one of these is enough: shadow turned on, a colour other than ColorValue(0, 0), or a
        // non-zero size.
        return item.isShadowEnabled() || !shadowColor.equals(defaultColor) || item.getShadowSize() != 0;
    }

    public static boolean hasOutlineChanged(StickerItem item) {
        ColorValue defaultColor = new ColorValue(0, 0);
        ColorValue outlineColor = item.getOutlineColor();
        return item.isOutlineEnabled() || !outlineColor.equals(defaultColor) || item.getOutlineSize() != 0;
    }

    public static boolean hasGlowChanged(StickerItem item) {
        ColorValue defaultColor = new ColorValue(0, 0);
        ColorValue glowColor = item.getGlowColor();
        return item.isGlowEnabled() || !glowColor.equals(defaultColor) || item.getGlowSize() != 0;
    }

    public static boolean hasBackgroundChanged(StickerItem item) {
        ColorValue defaultColor = new ColorValue(0, 0);
        ColorValue backgroundColor = item.getBackgroundColor();
        // The background also counts as changed when it is not marked as default, even if all the
        // other fields are at their defaults.
        return !item.isBackgroundDefault() || item.isBackgroundEnabled() || !backgroundColor.equals(defaultColor) || item.getBackgroundSize() != 0;
    }

    public static SpannableString createBlurredText(CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        // An OUTER blur with a radius of 5 px draws only the halo outside the glyphs, not the
        // glyphs themselves.
        MaskFilterSpan maskFilterSpan = new MaskFilterSpan(new BlurMaskFilter(5.0f, BlurMaskFilter.Blur.OUTER));
        // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, so text inserted at either end also gets the blur.
        spannable.setSpan(maskFilterSpan, 0, spannable.length(), 18);
        return spannable;
    }

    // Gives each character the next palette color in turn
    public static void applyGradientColors(SpannableString spannable, int alpha) {
        int i = 0;
        while (i < spannable.length()) {
            // Colours repeat every eight characters; for example, the character at index 9 gets
            // palette[1].
            int color = palette[i % palette.length];
            // The given alpha replaces each palette colour's own alpha. Flag 17 is
            // SPAN_INCLUSIVE_EXCLUSIVE, covering exactly one character.
            ForegroundColorSpan span = new ForegroundColorSpan(ColorUtils.setAlphaComponent(color, alpha));
            spannable.setSpan(span, i, i + 1, 17);
            i = i + 1;
        }
    }
}
