/*
 * The four curve arrays are combined on the CPU into one 256 by 1 RGBA lookup, where texel i holds
 * the red, green and blue results for input i, with the RGB curve applied after the channel curve.
 * updateCurves rebuilds that lookup and marks it dirty. bindUniforms, which needs the GL context,
 * creates the texture once, uploads the lookup only when it is dirty, and binds it to unit 3 for
 * the shader. The shader replaces each channel by its lookup value and keeps the input's alpha.
 */
package app.editor.adjust;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

import filter.FilterItem;

/**
 * Tone curve filter: each colour channel goes through its own curve and then through the RGB
 * curve. A curve is 256 output values (0 to 1) for the inputs 0 to 255; the arrays are edited in
 * place and updateCurves() makes the edit take effect. All curves start as the identity.
 */
public class CurveAdjustItem extends FilterItem {
    public static final int CURVE_SIZE = 256;
    private static final String TONE_CURVE_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D toneCurveTexture;\n"
            + "void main()\n{\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float redCurveValue = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n"
            + "    lowp float greenCurveValue = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n"
            + "    lowp float blueCurveValue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n"
            + "    gl_FragColor = vec4(redCurveValue, greenCurveValue, blueCurveValue, textureColor.a);\n"
            + "}";

    /**
     * Final and handed out as they are by the getters, so a caller's reference stays valid for the
     * filter's whole life.
     */
    private final float[] rgbCurve = identity();
    private final float[] redCurve = identity();
    private final float[] greenCurve = identity();
    private final float[] blueCurve = identity();
    /**
     * Four bytes per input value, in R, G, B, A order, guarded by its own monitor, which
     * updateCurves and bindUniforms both take.
     */
    private final byte[] lut = new byte[CURVE_SIZE * 4];
    private int toneCurveLocation = -1;
    private int toneCurveTexture = -1;
    /**
     * True while lut holds data the texture does not have yet; it starts true so the first bind
     * uploads.
     */
    private boolean lutDirty = true;

    public CurveAdjustItem() {
        super(NO_FILTER_VERTEX_SHADER, TONE_CURVE_FRAGMENT_SHADER);
        buildLut();
    }

    private static float[] identity() {
        float[] curve = new float[CURVE_SIZE];
        for (int i = 0; i < CURVE_SIZE; i++) {
            // E.g. entry 255 is 1.0 and entry 128 is about 0.502.
            curve[i] = i / (float) (CURVE_SIZE - 1);
        }
        return curve;
    }

    public float[] getRgbCurve() {
        return rgbCurve;
    }

    public float[] getRedCurve() {
        return redCurve;
    }

    public float[] getGreenCurve() {
        return greenCurve;
    }

    public float[] getBlueCurve() {
        return blueCurve;
    }

    /**
     * Rebuilds the lookup from the four curves; the filter uses it from the next draw on.
     */
    public void updateCurves() {
        synchronized (lut) {
            buildLut();
        }
    }

    /**
     * Whether every curve is still the identity.
     */
    public boolean isIdentity() {
        float[][] curves = {rgbCurve, redCurve, greenCurve, blueCurve};
        for (float[] curve : curves) {
            for (int i = 0; i < CURVE_SIZE; i++) {
                // Tolerance of half an 8-bit step, about 0.00196.
                if (Math.abs(curve[i] - i / (float) (CURVE_SIZE - 1)) > 0.5f / 255f) {
                    return false;
                }
            }
        }
        return true;
    }

    private void buildLut() {
        for (int i = 0; i < CURVE_SIZE; i++) {
            // The byte cast keeps the low 8 bits and GL reads them unsigned, so 200 is stored as
            // -56 and still arrives as 200.
            lut[i * 4] = (byte) throughRgb(redCurve[i]);
            lut[i * 4 + 1] = (byte) throughRgb(greenCurve[i]);
            lut[i * 4 + 2] = (byte) throughRgb(blueCurve[i]);
            // Alpha is fixed at 255 because the shader takes alpha from the input image, not from
            // the lookup.
            lut[i * 4 + 3] = (byte) 255;
        }
        lutDirty = true;
    }

    /** The channel value (0 to 1) through the RGB curve, as 0 to 255. */
    private int throughRgb(float value) {
        // Maps the channel result to the nearest RGB curve entry, clamping out-of-range values
        // first. E.g. 0.5 gives index round(127.5) = 128; on an identity RGB curve that entry is
        // 128/255, which returns 128.
        int index = Math.round(Math.max(0f, Math.min(1f, value)) * (CURVE_SIZE - 1));
        return Math.round(Math.max(0f, Math.min(1f, rgbCurve[index])) * 255f);
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        // The name must match the sampler in the fragment shader; a missing uniform gives -1,
        // which glUniform1i ignores.
        toneCurveLocation = GLES20.glGetUniformLocation(getProgram(), "toneCurveTexture");
    }

    @Override
    protected void bindUniforms() {
        // Created on the first bind, and again after release resets the id; lutDirty is set so a
        // new texture always receives the lookup.
        if (toneCurveTexture == -1) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            toneCurveTexture = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Clamping keeps inputs 0 and 1 on the end texels instead of wrapping them to the
            // other end.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            lutDirty = true;
        }
        // Unit 3 is the unit the sampler is pointed at below, and unbindTextures clears the same
        // unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture);
        synchronized (lut) {
            if (lutDirty) {
                // Uploaded inside the lock, so a rebuild cannot change lut halfway through the
                // copy.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, CURVE_SIZE, 1, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(lut));
                lutDirty = false;
            }
        }
        GLES20.glUniform1i(toneCurveLocation, 3);
    }

    @Override
    protected void unbindTextures() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Leaves unit 0 active again for the GL calls that follow.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        // Resetting the id to -1 makes a later bind create the texture again; like every GLES20
        // call, this needs the GL context current.
        if (toneCurveTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{toneCurveTexture}, 0);
            toneCurveTexture = -1;
        }
        super.release();
    }
}
