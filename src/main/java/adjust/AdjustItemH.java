/*
 * Adds the same offset to red, green and blue, then clamps to 0..1; alpha is kept. The offset
 * comes from intensity around the neutral value 50. The constructor starts at 50, so a fresh item
 * has no effect. bindUniforms converts the current intensity on every draw once initLocations has
 * found the uniform.
 */
package adjust;

import android.opengl.GLES20;

import filter.FilterItem;

/**
 * Brightness: 50 leaves the image as it is; lower values darken it, higher ones brighten it
 * (at most a quarter of full white either way).
 */
public class AdjustItemH extends FilterItem {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float brightness;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + vec3(brightness), 0.0, 1.0), color.a);\n"
            + "}";

    private int brightnessLocation = -1;

    public AdjustItemH() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        defaultIntensity = 50;
        intensity = 50;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    protected void bindUniforms() {
        if (brightnessLocation >= 0) {
            // 0 gives −0.25, 50 gives 0 and 100 gives +0.25, so a mid-grey 0.5 ends between 0.25
            // and 0.75.
            GLES20.glUniform1f(brightnessLocation, (intensity - 50) / 200f);
        }
    }
}
