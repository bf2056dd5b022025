/*
 * Applies a colour lookup table to each pixel through a fragment shader, on top of FilterItem's
 * program handling. initLocations adds the lookupTexture uniform location; bindUniforms, on each
 * draw, uploads the table image once as a texture, sets the intensity and binds the table to
 * texture unit 3; unbindTextures clears that unit; release deletes the texture. The table file is
 * decoded lazily, so the item can exist before the download finishes and uses the table from the
 * first draw after the file appears.
 */
package item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import filter.FilterItem;

/**
 * A colour filter that is downloaded before use: its look is a 512 x 512 lookup table image
 * (8 x 8 tiles of 64 x 64), read from the item's path once the download has finished. The
 * intensity (0 to 100) mixes the looked-up colour with the original.
 */
public class DownloadableFilterItem extends FilterItem {
    /**
     * Blue picks the tile: 0 to 1 becomes 0 to 63, the tiles at floor and ceil of it are both
     * sampled and blended by the fraction, so blue changes smoothly. Inside a tile red moves x and
     * green moves y; the half-texel offset and the span shortened by 1/512 keep samples on texel
     * centres of that tile. Example: blue 0.5 gives 31.5, tile 31 at row 3, column 7 and tile 32
     * at row 4, column 0, mixed half and half.
     */
    private static final String LOOKUP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D lookupTexture;\n"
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
            + "    lowp vec4 newColor1 = texture2D(lookupTexture, texPos1);\n"
            + "    lowp vec4 newColor2 = texture2D(lookupTexture, texPos2);\n"
            + "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
            + "    gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n"
            + "}";

    private final String downloadPath;
    /**
     * -1 until initLocations runs, and also when the program has no such uniform, which the bind
     * step checks with >= 0.
     */
    private int lookupLocation = -1;
    /**
     * -1 means no texture has been made; any other value is a GL texture id this item owns until
     * release.
     */
    private int lookupTextureId = -1;
    /**
     * Kept after upload, so after release the texture can be built again from it without reading
     * the file.
     */
    private Bitmap lookupBitmap;

    /**
     * @param downloadPath where the item's archive is fetched from; it also keys the download state
     * @param lookupPath   the lookup table image file once downloaded
     */
    public DownloadableFilterItem(String downloadPath, String lookupPath) {
        super(NO_FILTER_VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER);
        this.downloadPath = downloadPath;
        // The table's file path is stored as FilterItem's path, which bindUniforms reads back with
        // getPath.
        setPath(lookupPath);
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        lookupLocation = GLES20.glGetUniformLocation(getProgram(), "lookupTexture");
    }

    @Override
    protected void bindUniforms() {
        // While the file can't be decoded, still downloading or missing, decodeFile gives null, no
        // texture is made and the decode is tried again on the next bind.
        if (lookupTextureId == -1) {
            if (lookupBitmap == null && getPath() != null) {
                lookupBitmap = BitmapFactory.decodeFile(getPath());
            }
            if (lookupBitmap != null) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                // Linear filtering interpolates between neighbouring table entries for red and
                // green, as the shader's mix does for blue; clamping keeps edge samples from
                // wrapping to the opposite side of the table.
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lookupBitmap, 0);
                lookupTextureId = textures[0];
            }
        }
        if (intensityLocation >= 0) {
            // The 0 to 100 intensity is passed as 0 to 1, the weight the shader's final mix gives
            // the looked-up colour: 60 becomes 0.6.
            GLES20.glUniform1f(intensityLocation, intensity / 100f);
        }
        if (lookupTextureId != -1 && lookupLocation >= 0) {
            // Unit 3 gives the table a unit of its own; the sampler uniform takes the unit number
            // 3, not the texture id.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTextureId);
            GLES20.glUniform1i(lookupLocation, 3);
        }
    }

    @Override
    protected void unbindTextures() {
        // Clears the table from unit 3 and makes unit 0 active again, undoing the
        // glActiveTexture(GL_TEXTURE3) of the bind step.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        // Must run with the GL context current; the id goes back to -1, so a later bind makes a
        // new texture from the kept lookupBitmap.
        if (lookupTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{lookupTextureId}, 0);
            lookupTextureId = -1;
        }
        super.release();
    }
}
