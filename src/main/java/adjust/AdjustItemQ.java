/*
 * Multiplies red, green and blue by 2 raised to the exposure value, then clamps; alpha is kept.
 * Intensity starts at 50, where the factor is 2⁰ = 1. bindUniforms sends the exposure on each draw
 * after initLocations has found the uniform.
 */
package adjust;

import android.opengl.GLES20;

import filter.FilterItem;

/**
 * Exposure: 50 leaves the image as it is; the value moves the exposure by up to one stop
 * down (at 0) or up (at 100).
 */
public class AdjustItemQ extends FilterItem {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float exposure;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(clamp(color.rgb * pow(2.0, exposure), 0.0, 1.0), color.a);\n"
            + "}";

    private int exposureLocation = -1;

    public AdjustItemQ() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        defaultIntensity = 50;
        intensity = 50;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        exposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
    }

    @Override
    protected void bindUniforms() {
        if (exposureLocation >= 0) {
            // The range is −1..+1. Intensity 100 doubles 0.3 to 0.6, 0 halves it to 0.15, and 75
            // gives a factor of about 1.41.
            GLES20.glUniform1f(exposureLocation, (intensity - 50) / 50f);
        }
    }
}
