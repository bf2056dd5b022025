/*
 * Blends each pixel towards a flattened copy, rgb × 0.75 + 0.15, by intensity/100; alpha is kept.
 * The flattened copy maps 0 to 0.15 and 1 to 0.9, so blacks rise and whites drop slightly.
 * Intensity starts at 0, meaning no change. bindUniforms sends the blend factor on each draw after
 * initLocations finds the uniform.
 */
package adjust;

import android.opengl.GLES20;

import filter.FilterItem;

/**
 * Fade: 0 leaves the image as it is; higher values lift the blacks and flatten the tones, like
 * faded film.
 */
public class AdjustItemI extends FilterItem {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float fade;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 faded = color.rgb * 0.75 + vec3(0.15);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, faded, fade), color.a);\n"
            + "}";

    private int fadeLocation = -1;

    public AdjustItemI() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        defaultIntensity = 0;
        intensity = 0;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        fadeLocation = GLES20.glGetUniformLocation(getProgram(), "fade");
    }

    @Override
    protected void bindUniforms() {
        if (fadeLocation >= 0) {
            // At intensity 100 pure black becomes 0.15; at 50 it becomes 0.075.
            GLES20.glUniform1f(fadeLocation, intensity / 100f);
        }
    }
}
