/*
 * Runs one fragment shader that shifts each pixel's Q colour component by the tint and blends
 * toward a warm overlay by the temperature. initLocations looks up both uniforms once the program
 * exists. bindUniforms then sends whatever the subclass getters return for the current intensity.
 */
package app.editor.adjust;

import android.opengl.GLES20;

import filter.FilterItem;

/**
 * White balance: one shader for temperature and tint, each subclass setting one of the two from
 * its intensity (0..100 with 50 neutral) and leaving the other at 0.
 */
public abstract class WhiteBalanceItem extends FilterItem {
    /**
     * Q moves by tint × 0.05226 and is clamped to ±0.5226, so tint 2 shifts it by 0.10452.
     * processed is an overlay blend of the colour with warmFilter, and mix weighs it by
     * temperature. Temperature 0 keeps the tinted colour, and a negative value moves away from the
     * warm result. Alpha is copied from the source.
     */
    static final String WHITE_BALANCE_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float temperature;\n"
            + "uniform lowp float tint;\n"
            + "const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n"
            + "const mediump mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n"
            + "const mediump mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n"
            + "void main()\n{\n"
            + "    lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 yiq = RGBtoYIQ * source.rgb;\n"
            + "    yiq.b = clamp(yiq.b + tint * 0.5226 * 0.1, -0.5226, 0.5226);\n"
            + "    lowp vec3 rgb = YIQtoRGB * yiq;\n"
            + "    lowp vec3 processed = vec3(\n"
            + "        (rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))),\n"
            + "        (rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))),\n"
            + "        (rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));\n"
            + "    gl_FragColor = vec4(mix(rgb, processed, temperature), source.a);\n}";

    /**
     * Stays -1 until initLocations runs, and also when GL does not find the uniform; bindUniforms
     * skips any negative location.
     */
    private int tintLocation = -1;
    private int temperatureLocation = -1;

    public WhiteBalanceItem() {
        super(NO_FILTER_VERTEX_SHADER, WHITE_BALANCE_SHADER);
        // Starts at 50, which both subclasses map to 0, so a new item applies no shift and no warm
        // blend.
        defaultIntensity = 50;
        intensity = 50;
    }

    /** Value of the shader's temperature uniform for the current intensity. */
    protected abstract float getTemperature();

    /** Value of the shader's tint uniform for the current intensity. */
    protected abstract float getTint();

    @Override
    protected void initLocations() {
        // The parent's lookups run first, and both lookups here read the program from getProgram.
        super.initLocations();
        tintLocation = GLES20.glGetUniformLocation(getProgram(), "tint");
        temperatureLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
    }

    @Override
    protected void bindUniforms() {
        if (temperatureLocation >= 0) {
            GLES20.glUniform1f(temperatureLocation, getTemperature());
        }
        if (tintLocation >= 0) {
            GLES20.glUniform1f(tintLocation, getTint());
        }
    }
}
