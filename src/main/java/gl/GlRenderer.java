/*
 * Draws a texture into the default framebuffer. init builds the program through
 * GlUtils.createProgram and creates the two vertex buffers. setImageSize and setViewportSize each
 * recompute the quad, and only once both sizes are nonzero after init does it fit. drawTexture
 * binds framebuffer 0, sets the viewport and draws a four-vertex strip. tearDown deletes only the
 * program.
 */
package gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a 2D texture into the current viewport, scaled to fit inside it with its aspect ratio
 * kept. init() must run on the GL thread before the first draw.
 */
public class GlRenderer {
    private static final String VERTEX_SHADER = "attribute vec4 a_position;\n"
            + "attribute vec2 a_texcoord;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  gl_Position = a_position;\n"
            + "  v_texcoord = a_texcoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D tex_sampler;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
            + "}\n";
    /** Texture rows start at the top of the image, so v runs downwards. */
    private static final float[] TEX_VERTICES = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    /**
     * A full-viewport quad in clip space, ordered bottom-left, bottom-right, top-left, top-right
     * to match TEX_VERTICES; computeOutputVertices overwrites it.
     */
    private static final float[] POS_VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Bytes per float, used to size the direct buffers.
     */
    private static final int FLOAT_SIZE = 4;

    private int program;
    private int texSamplerHandle;
    private int texCoordHandle;
    private int posCoordHandle;
    private FloatBuffer texVertices;
    private FloatBuffer posVertices;
    private int viewWidth;
    private int viewHeight;
    private int texWidth;
    private int texHeight;

    public void init() {
        program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        texSamplerHandle = GLES20.glGetUniformLocation(program, "tex_sampler");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
        posCoordHandle = GLES20.glGetAttribLocation(program, "a_position");
        texVertices = createBuffer(TEX_VERTICES);
        // posVertices only exists from here on, so sizes set before init are not applied until the
        // next setter call.
        posVertices = createBuffer(POS_VERTICES);
    }

    public void tearDown() {
        GLES20.glDeleteProgram(program);
    }

    public void setImageSize(int width, int height) {
        texWidth = width;
        texHeight = height;
        computeOutputVertices();
    }

    public void setViewportSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        computeOutputVertices();
    }

    public void drawTexture(int texId) {
        // Always draws to the default framebuffer, whatever was bound before.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(program);
        GlUtils.checkGlError();
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // Blending is off, so the texture replaces what is there instead of mixing by alpha.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texVertices);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(posCoordHandle, 2, GLES20.GL_FLOAT, false, 0, posVertices);
        GLES20.glEnableVertexAttribArray(posCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texSamplerHandle, 0);
        // These parameters are stored on the texture object texId itself and are set again on
        // every draw.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtils.checkGlError();
    }

    /**
     * Shrinks the quad along one axis so the texture fits the viewport with its aspect ratio.
     */
    private void computeOutputVertices() {
        // A missing buffer or any zero size leaves the previous vertices in place.
        if (posVertices == null || viewWidth == 0 || viewHeight == 0 || texWidth == 0 || texHeight == 0) {
            return;
        }
        float imgAspectRatio = texWidth / (float) texHeight;
        float viewAspectRatio = viewWidth / (float) viewHeight;
        // Above 1 the viewport is wider than the image, so the quad narrows in x; otherwise it
        // shrinks in y.
        float relativeAspectRatio = viewAspectRatio / imgAspectRatio;
        float x0;
        float y0;
        float x1;
        float y1;
        // For example, a 500x1000 image in a square viewport gives 1.0/0.5 = 2, so x runs ±0.5. A
        // 1000x500 image gives 0.5, so y runs ±0.5 at full width.
        if (relativeAspectRatio > 1.0f) {
            x0 = -1.0f / relativeAspectRatio;
            y0 = -1.0f;
            x1 = 1.0f / relativeAspectRatio;
            y1 = 1.0f;
        } else {
            x0 = -1.0f;
            y0 = -relativeAspectRatio;
            x1 = 1.0f;
            y1 = relativeAspectRatio;
        }
        float[] coords = {x0, y0, x1, y0, x0, y1, x1, y1};
        // The buffer is overwritten in place and rewound, so the next draw reads it from the
        // start.
        posVertices.put(coords).position(0);
    }

    private static FloatBuffer createBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * FLOAT_SIZE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound so that glVertexAttribPointer reads from the first value.
        buffer.put(values).position(0);
        return buffer;
    }
}
