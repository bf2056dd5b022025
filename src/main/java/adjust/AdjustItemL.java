/*
 * Brightens or darkens only bright pixels, by an offset weighted with the pixel's luminance. The
 * weight is 0 up to luminance 0.4 and rises smoothly to 1 at 1.0, so darker pixels never change.
 * Intensity starts at the neutral 50. bindUniforms sends the signed strength on each draw after
 * initLocations has found the uniform.
 */
package adjust;

import android.opengl.GLES20;

import filter.FilterItem;

/**
 * Highlights: 50 leaves the image as it is; lower values recover (darken) the bright parts,
 * higher ones brighten them. Dark parts are not touched.
 */
public class AdjustItemL extends FilterItem {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float highlights;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump float luminance = dot(color.rgb, vec3(0.3, 0.59, 0.11));\n"
            + "    mediump float weight = smoothstep(0.4, 1.0, luminance);\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + vec3(highlights * 0.35 * weight), 0.0, 1.0), color.a);\n"
            + "}";

    private int highlightsLocation = -1;

    public AdjustItemL() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        defaultIntensity = 50;
        intensity = 50;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        highlightsLocation = GLES20.glGetUniformLocation(getProgram(), "highlights");
    }

    @Override
    protected void bindUniforms() {
        if (highlightsLocation >= 0) {
            // Intensity 0 gives −1 and 100 gives +1. At 0, a white pixel (weight 1) drops by 0.35
            // to 0.65.
            GLES20.glUniform1f(highlightsLocation, (intensity - 50) / 50f);
        }
    }
}
