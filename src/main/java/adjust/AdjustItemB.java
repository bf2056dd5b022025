/*
 * Adds blocky pseudo-random noise over the image, scaled by intensity. The constructor fixes the
 * cell size in pixels from the screen density. initLocations looks up the two uniforms once the
 * program exists, and bindUniforms sends the strength and the cell grid before each draw. Each
 * cell gets one offset, hashed from its grid coordinate into 0..1 and shifted to -0.5..0.5. The
 * offset is added equally to red, green and blue and then clamped, so alpha is unchanged.
 */
package adjust;

import android.content.Context;
import android.opengl.GLES20;

import filter.FilterItem;

/**
 * Grain: 0 leaves the image as it is; higher values add more film-like noise. Each grain is as
 * many output pixels wide as one dp has pixels on the device.
 */
public class AdjustItemB extends FilterItem {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float grain;\n"
            + "uniform highp vec2 grainCells;\n"
            + "highp float random(highp vec2 co) {\n"
            + "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n"
            + "}\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp vec2 cell = floor(textureCoordinate * grainCells);\n"
            + "    lowp float noise = random(cell) - 0.5;\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + vec3(noise * grain * 0.3), 0.0, 1.0), color.a);\n"
            + "}";

    private final float grainSize;
    private int grainLocation = -1;
    private int cellsLocation = -1;

    public AdjustItemB(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        // Density below 1 is raised to 1 so a cell is never narrower than a pixel. At density 2.0,
        // each cell is 2 by 2 output pixels.
        grainSize = Math.max(1f, context.getResources().getDisplayMetrics().density);
        defaultIntensity = 0;
        intensity = 0;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        grainLocation = GLES20.glGetUniformLocation(getProgram(), "grain");
        cellsLocation = GLES20.glGetUniformLocation(getProgram(), "grainCells");
    }

    @Override
    protected void bindUniforms() {
        if (grainLocation >= 0) {
            // Intensity 100 gives 1.0, so the offset reaches at most about ±0.15 per channel (0.5
            // × 0.3).
            GLES20.glUniform1f(grainLocation, intensity / 100f);
        }
        if (cellsLocation >= 0) {
            // A 1080×1920 output at density 2 gives a 540×960 grid. Math.max(1, …) keeps at least
            // one cell before the output size is set.
            GLES20.glUniform2f(cellsLocation, Math.max(1, outputWidth) / grainSize, Math.max(1, outputHeight) / grainSize);
        }
    }
}
