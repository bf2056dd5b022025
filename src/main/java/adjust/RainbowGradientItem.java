/*
 * Rotates every pixel's hue by an angle while keeping its luma and colour strength. The shader
 * converts RGB into luma plus two chroma components and turns that chroma pair into an angle and a
 * length. It subtracts hueAdjust from the angle and converts back. Intensity starts at 50, where
 * the angle is 0, and bindUniforms sends the angle on each draw once initLocations has found the
 * uniform.
 */
package adjust;

import android.opengl.GLES20;

import filter.FilterItem;

/**
 * Hue: 50 leaves the image as it is; the value turns every colour round the colour wheel by up to
 * 180 degrees either way. Its seek bar shows the rainbow gradient.
 */
public class RainbowGradientItem extends FilterItem {
    /**
     * Each conversion vector has 0 as its fourth component, so alpha never enters the sums. Only
     * r, g and b are rewritten, so alpha passes through unchanged. atan(Q, I) yields radians, so
     * the uniform is in radians too.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform mediump float hueAdjust;\n"
            + "const highp vec4 kRGBToYPrime = vec4(0.299, 0.587, 0.114, 0.0);\n"
            + "const highp vec4 kRGBToI = vec4(0.595716, -0.274453, -0.321263, 0.0);\n"
            + "const highp vec4 kRGBToQ = vec4(0.211456, -0.522591, 0.31135, 0.0);\n"
            + "const highp vec4 kYIQToR = vec4(1.0, 0.9563, 0.6210, 0.0);\n"
            + "const highp vec4 kYIQToG = vec4(1.0, -0.2721, -0.6474, 0.0);\n"
            + "const highp vec4 kYIQToB = vec4(1.0, -1.1070, 1.7046, 0.0);\n"
            + "void main()\n{\n"
            + "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float YPrime = dot(color, kRGBToYPrime);\n"
            + "    highp float I = dot(color, kRGBToI);\n"
            + "    highp float Q = dot(color, kRGBToQ);\n"
            + "    highp float hue = atan(Q, I);\n"
            + "    highp float chroma = sqrt(I * I + Q * Q);\n"
            + "    hue += (-hueAdjust);\n"
            + "    Q = chroma * sin(hue);\n"
            + "    I = chroma * cos(hue);\n"
            + "    highp vec4 yIQ = vec4(YPrime, I, Q, 0.0);\n"
            + "    color.r = dot(yIQ, kYIQToR);\n"
            + "    color.g = dot(yIQ, kYIQToG);\n"
            + "    color.b = dot(yIQ, kYIQToB);\n"
            + "    gl_FragColor = color;\n"
            + "}";

    private int hueLocation = -1;

    public RainbowGradientItem() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        defaultIntensity = 50;
        intensity = 50;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        hueLocation = GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
    }

    @Override
    protected void bindUniforms() {
        // Intensity 75 gives pi/2. The shader subtracts the value, so a positive hueAdjust turns
        // the chroma angle backwards.
        if (hueLocation >= 0) {
            // 0..100 around 50 becomes -pi..pi.
            GLES20.glUniform1f(hueLocation, (float) ((intensity - 50) / 50.0 * Math.PI));
        }
    }
}
