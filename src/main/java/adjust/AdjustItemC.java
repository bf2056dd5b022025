/*
 * Darkens pixels by their distance from the image centre, scaled by intensity, and multiplies the
 * colour by 1 − shade so alpha is kept. initLocations finds the uniform once the program is built,
 * and bindUniforms sends intensity/100 before each draw. Pixels closer than 0.3 (in texture
 * coordinates) get no shade, and the shade ramps smoothly up to its full value at 0.75.
 */
package adjust;

import android.opengl.GLES20;
import android.content.Context;

import filter.FilterItem;

/**
 * Vignette: 0 leaves the image as it is; higher values darken the corners more, fading in from
 * the middle towards the edges.
 */
public class AdjustItemC extends FilterItem {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float vignette;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float d = distance(textureCoordinate, vec2(0.5, 0.5));\n"
            + "    lowp float shade = smoothstep(0.3, 0.75, d) * vignette;\n"
            + "    gl_FragColor = vec4(color.rgb * (1.0 - shade), color.a);\n"
            + "}";

    private int vignetteLocation = -1;

    public AdjustItemC(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        defaultIntensity = 0;
        intensity = 0;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        vignetteLocation = GLES20.glGetUniformLocation(getProgram(), "vignette");
    }

    @Override
    protected void bindUniforms() {
        if (vignetteLocation >= 0) {
            // At intensity 100 a corner, about 0.71 from the centre, gets a shade near 0.97 and
            // keeps about 3% of its brightness. At intensity 50 the shade is about 0.49.
            GLES20.glUniform1f(vignetteLocation, intensity / 100f);
        }
    }
}
