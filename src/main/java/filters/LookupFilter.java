/*
 * Colour grading through a lookup image. initLocations adds the location of the second sampler.
 * onInitialized queues the intensity and the texture upload, and the first onDraw runs them on the
 * GL thread. Around every draw, bindUniforms and unbindTextures put the lookup texture on unit 3.
 * release also deletes that texture, so a later init uploads it again.
 */
package filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import filter.FilterItem;

/**
 * Colour-lookup (LUT) filter: maps each pixel through a 512x512 lookup image (8x8 tiles of
 * 64x64), blended with the original by the intensity. Subclasses name the lookup image file.
 */
public abstract class LookupFilter extends FilterItem {
    /**
     * Blue picks the tile: b*63 falls between two tiles, floor and ceil, which are mixed by the
     * fraction. Red and green pick the spot inside a tile, kept half a texel in from its edge so
     * sampling stays inside the tile. For example, b=0.5 gives 31.5: tile 31 is row 3, column 7
     * and tile 32 is row 4, column 0, mixed half and half. The result is then mixed with the
     * original by intensity.
     */
    private static final String LOOKUP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n{\n"
            + "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float blueColor = textureColor.b * 63.0;\n"
            + "    highp vec2 quad1;\n"
            + "    quad1.y = floor(floor(blueColor) / 8.0);\n"
            + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
            + "    highp vec2 quad2;\n"
            + "    quad2.y = floor(ceil(blueColor) / 8.0);\n"
            + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
            + "    highp vec2 texPos1;\n"
            + "    texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n"
            + "    texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n"
            + "    highp vec2 texPos2;\n"
            + "    texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n"
            + "    texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n"
            + "    lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n"
            + "    lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n"
            + "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
            + "    gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n"
            + "}";

    /**
     * Stays -1 until the upload succeeds, and while it is -1 the lookup texture is not bound.
     */
    private int lookupTexture = -1;
    private int lookupLocation = -1;

    /**
     * The given intensity becomes both default and current, so a new filter counts as not edited
     * in FilterUtils.
     */
    public LookupFilter(Context context, int intensity) {
        super(NO_FILTER_VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER);
        defaultIntensity = intensity;
        this.intensity = intensity;
    }

    /** Path of the lookup image. */
    public abstract String getResourceName();

    @Override
    protected void initLocations() {
        super.initLocations();
        // Called after super so the base locations exist; the name matches the second sampler in
        // the shader.
        lookupLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    protected void onInitialized() {
        // Re-queues the current intensity now that intensityLocation is known; a setIntensity
        // before init was queued with location -1 and skipped at draw time.
        setIntensity(intensity);
        // The decode and upload are deferred to the first onDraw, which runs on the GL thread with
        // the program in use.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Bitmap lut = BitmapFactory.decodeFile(getResourceName());
                // If the file cannot be decoded, lookupTexture stays -1.
                if (lut != null) {
                    int[] ids = new int[1];
                    GLES20.glGenTextures(1, ids, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lut, 0);
                    // texImage2D has copied the pixels into GL, so the bitmap can be recycled at
                    // once.
                    lut.recycle();
                    lookupTexture = ids[0];
                }
            }
        });
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Maps 0..100 onto the shader's 0..1 mix factor, so 75 gives 0.75; the upload happens on
        // the next draw.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    protected void bindUniforms() {
        if (lookupTexture != -1) {
            // Unit 3 keeps unit 0 free for the input image that onDraw binds there.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
            GLES20.glUniform1i(lookupLocation, 3);
        }
    }

    @Override
    protected void unbindTextures() {
        if (lookupTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Unit 0 is made active again so the base onDraw's final unbind clears the input
            // texture.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    public void release() {
        super.release();
        if (lookupTexture != -1) {
            // The id is reset so bindUniforms skips the texture until a new init uploads it again.
            GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
            lookupTexture = -1;
        }
    }
}
