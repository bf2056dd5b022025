/*
 * Mixes each pixel between its grey luminance and its own colour by a saturation factor, then
 * clamps; alpha is kept. Intensity starts at 50, where the factor is 1 and the image is unchanged.
 * bindUniforms sends the factor on each draw after initLocations has found the uniform. Subclasses
 * such as AdjustItemO inherit all of this unchanged.
 */
package adjust;

import android.opengl.GLES20;

import filter.FilterItem;

/**
 * Saturation: 50 leaves the image as it is, 0 turns it grey and 100 doubles the colourfulness.
 * Its seek bar shows the plain grey-to-colour gradient.
 */
public class DefaultGradientItem extends FilterItem {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float saturation;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float luminance = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "    gl_FragColor = vec4(clamp(mix(vec3(luminance), color.rgb, saturation), 0.0, 1.0), color.a);\n"
            + "}";

    private int saturationLocation = -1;

    public DefaultGradientItem() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        defaultIntensity = 50;
        intensity = 50;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    protected void bindUniforms() {
        if (saturationLocation >= 0) {
            // 0 gives 0, which is pure grey. 100 gives 2, which pushes each channel twice as far
            // from the grey. With grey 0.5, a channel at 0.7 becomes 0.9, and the clamp keeps
            // larger results within 0..1.
            GLES20.glUniform1f(saturationLocation, intensity / 50f);
        }
    }
}
