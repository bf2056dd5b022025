/*
 * Scales each channel's distance from 0.5 by a contrast factor and clamps the result; alpha is
 * kept. The factor is 1 at the starting intensity of 50, so a fresh item changes nothing.
 * bindUniforms sends the factor on every draw after initLocations has found the uniform.
 */
package adjust;

import android.opengl.GLES20;

import filter.FilterItem;

/**
 * Contrast: 50 leaves the image as it is; the contrast factor runs from 0.5 (at 0) to 1.5
 * (at 100), around middle grey.
 */
public class AdjustItemJ extends FilterItem {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float contrast;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(clamp((color.rgb - vec3(0.5)) * contrast + vec3(0.5), 0.0, 1.0), color.a);\n"
            + "}";

    private int contrastLocation = -1;

    public AdjustItemJ() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        defaultIntensity = 50;
        intensity = 50;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    protected void bindUniforms() {
        if (contrastLocation >= 0) {
            // Intensity 100 gives 1.5, turning 0.8 into 0.5 + 0.3 × 1.5 = 0.95. Intensity 0 gives
            // 0.5, turning 0.8 into 0.65.
            GLES20.glUniform1f(contrastLocation, 1f + (intensity - 50) / 100f);
        }
    }
}
