/*
 * Lifts or deepens only dark pixels, by an offset weighted with luminance. The weight is 1 at
 * black and falls smoothly to 0 at luminance 0.6, so brighter pixels are never touched. Intensity
 * starts at the neutral 50. bindUniforms sends the signed strength on each draw once initLocations
 * has found the uniform.
 */
package adjust;

import android.opengl.GLES20;

import filter.FilterItem;

/**
 * Shadows: 50 leaves the image as it is; higher values lift the dark parts, lower ones deepen
 * them. Bright parts are not touched.
 */
public class AdjustItemN extends FilterItem {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float shadows;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump float luminance = dot(color.rgb, vec3(0.3, 0.59, 0.11));\n"
            + "    mediump float weight = 1.0 - smoothstep(0.0, 0.6, luminance);\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + vec3(shadows * 0.35 * weight), 0.0, 1.0), color.a);\n"
            + "}";

    private int shadowsLocation = -1;

    public AdjustItemN() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        defaultIntensity = 50;
        intensity = 50;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        shadowsLocation = GLES20.glGetUniformLocation(getProgram(), "shadows");
    }

    @Override
    protected void bindUniforms() {
        if (shadowsLocation >= 0) {
            // At intensity 100 the strength is +1, so black (weight 1) rises to 0.35. At 0 it is
            // −1, and black stays clamped at 0.
            GLES20.glUniform1f(shadowsLocation, (intensity - 50) / 50f);
        }
    }
}
