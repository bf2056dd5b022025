/*
 * Sharpens by adding back how much each pixel differs from its four direct neighbours.
 * bindUniforms sends the size of one output pixel in texture coordinates, so neighbours are
 * sampled exactly one pixel away, and the strength intensity/100. initLocations must have found
 * both uniforms first. The edge term is 4 × centre minus the neighbours, which is zero on flat
 * areas, so only edges change. The result is clamped and alpha is kept.
 */
package adjust;

import android.content.Context;
import android.opengl.GLES20;

import filter.FilterItem;

/**
 * Sharpen: 0 leaves the image as it is; higher values strengthen the edges (unsharp mask over the
 * four direct neighbours of each pixel).
 */
public class AdjustItemE extends FilterItem {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texelSize;\n"
            + "uniform lowp float sharpness;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 left = texture2D(inputImageTexture, textureCoordinate - vec2(texelSize.x, 0.0)).rgb;\n"
            + "    lowp vec3 right = texture2D(inputImageTexture, textureCoordinate + vec2(texelSize.x, 0.0)).rgb;\n"
            + "    lowp vec3 top = texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texelSize.y)).rgb;\n"
            + "    lowp vec3 bottom = texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texelSize.y)).rgb;\n"
            + "    lowp vec3 edges = color.rgb * 4.0 - left - right - top - bottom;\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + edges * sharpness, 0.0, 1.0), color.a);\n"
            + "}";

    private int texelLocation = -1;
    private int sharpnessLocation = -1;

    public AdjustItemE(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        defaultIntensity = 0;
        intensity = 0;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        texelLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
        sharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
    }

    @Override
    protected void bindUniforms() {
        if (texelLocation >= 0) {
            // For a 1080-wide output the x step is 1/1080. Math.max(1, …) avoids a division by
            // zero before the size is set.
            GLES20.glUniform2f(texelLocation, 1f / Math.max(1, outputWidth), 1f / Math.max(1, outputHeight));
        }
        if (sharpnessLocation >= 0) {
            // At intensity 100, a pixel at 0.5 whose neighbours are all 0.4 has an edge term of
            // 2.0 − 1.6 = 0.4 and becomes 0.9.
            GLES20.glUniform1f(sharpnessLocation, intensity / 100f);
        }
    }
}
