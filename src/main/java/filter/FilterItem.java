/*
 * Wraps one OpenGL ES 2 shader program that draws a textured quad, and also holds the data the
 * filter lists display. init() compiles and links through loadProgram, looks up locations through
 * the overridable initLocations, then calls onInitialized. Uniform changes from setFloat,
 * setInteger and setFloatVec2 are only queued in pendingDraws. onDraw runs that queue right after
 * glUseProgram, so the values land on this program, and then calls bindUniforms and unbindTextures
 * around the draw call. release deletes the program and clears the initialized flag, so init can
 * build the program again.
 */
package filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One image filter of the editor: an OpenGL ES 2 program (vertex + fragment shader) drawing an
 * input texture through the shader, with an intensity of 0..100 that subclasses upload as a
 * uniform. It also carries what the filter lists show (name, title and icon resources, thumbnail
 * path, type, the resource path it was made from, an optional extra image source). The plain
 * {@code new FilterItem()} passes the image through unchanged and, with type 0, stands for
 * "no filter".
 */
public class FilterItem {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    /**
     * GL calls deferred to the next onDraw, in the order they were queued; every access
     * synchronizes on the list itself, so queuing and draining may happen on different threads.
     */
    private final LinkedList<Runnable> pendingDraws = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    protected int programId;
    protected int attribPosition;
    protected int attribTextureCoordinate;
    protected int uniformTexture;
    /**
     * Stays -1 until initLocations runs; glGetUniformLocation also gives -1 when the shader has no
     * "intensity" uniform, as with the pass-through shader, and the setters skip negative
     * locations.
     */
    protected int intensityLocation = -1;
    protected int outputWidth;
    protected int outputHeight;
    /**
     * The 0..100 value the seek bar edits; this class only stores it, and subclasses turn it into
     * a uniform, while defaultIntensity is what FilterUtils compares it with.
     */
    protected int intensity = 100;
    protected int defaultIntensity = 100;
    private boolean initialized;

    private int type;
    private String name;
    private int titleRes;
    private int iconRes;
    private String thumbPath;
    private String path;
    private Object imageSource;

    public FilterItem() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public FilterItem(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** Compiles and links the program on the GL thread; called once before the first draw. */
    public final void init() {
        // A repeated init does nothing; only release clears the flag and lets the program be built
        // again.
        if (initialized) {
            return;
        }
        programId = loadProgram(vertexShader, fragmentShader);
        // Locations are read before onInitialized runs, so subclass hooks can already use
        // intensityLocation and getProgram().
        initLocations();
        initialized = true;
        onInitialized();
    }

    protected void initLocations() {
        // These names must match the attribute and uniform names in the shaders; an override must
        // call super so the base locations are still set.
        attribPosition = GLES20.glGetAttribLocation(programId, "position");
        uniformTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        attribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity");
    }

    protected void onInitialized() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getProgram() {
        return programId;
    }

    /**
     * Only stores the size; nothing in this class reads it while drawing.
     */
    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Draws textureId through the program into the current framebuffer. */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current before the queue is drained, because glUniform calls act on
        // the program in use.
        GLES20.glUseProgram(programId);
        runPendingDraws();
        // Before init the queue is still drained, but nothing is drawn.
        if (!initialized) {
            return;
        }
        // Each buffer is rewound because glVertexAttribPointer reads from the buffer's current
        // position; each vertex is two floats.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // -1 means no input texture: whatever is already bound to unit 0 stays in use.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformTexture, 0);
        }
        bindUniforms();
        // Four vertices as a triangle strip make the quad given in cubeBuffer.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        // The subclass unbind runs first, and the final bind to 0 then acts on the active unit,
        // which LookupFilter sets back to unit 0.
        unbindTextures();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Binds the filter's extra uniforms and textures before the draw call. */
    protected void bindUniforms() {
    }

    /** Unbinds what {@link #bindUniforms()} bound. */
    protected void unbindTextures() {
    }

    /** Deletes the program; the filter can be initialized again. */
    public void release() {
        // The program is deleted only if one was built; the flag is cleared either way.
        if (initialized) {
            GLES20.glDeleteProgram(programId);
        }
        initialized = false;
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (pendingDraws) {
            pendingDraws.addLast(runnable);
        }
    }

    /**
     * The lock is reentrant and the loop re-checks emptiness, so a runnable that queues another
     * one during the drain gets it run in the same pass.
     */
    protected void runPendingDraws() {
        synchronized (pendingDraws) {
            while (!pendingDraws.isEmpty()) {
                pendingDraws.removeFirst().run();
            }
        }
    }

    /**
     * The location and value are captured now and used at draw time; a negative location means the
     * uniform is absent, and the call is skipped.
     */
    protected void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (location >= 0) {
                    GLES20.glUniform1f(location, value);
                }
            }
        });
    }

    protected void setInteger(final int location, final int value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (location >= 0) {
                    GLES20.glUniform1i(location, value);
                }
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (location >= 0) {
                    // The array is wrapped at draw time, not copied, so the values in it when the
                    // draw runs are the ones uploaded.
                    GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(value));
                }
            }
        });
    }

    /**
     * The base class uploads nothing here; LookupFilter overrides this to queue the uniform.
     */
    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getIntensity() {
        return intensity;
    }

    public int getDefaultIntensity() {
        return defaultIntensity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTitle() {
        return titleRes;
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getIcon() {
        return iconRes;
    }

    /**
     * Returns the same field as getIcon.
     */
    public int getIconId() {
        return iconRes;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Object getImageSource() {
        return imageSource;
    }

    public void setImageSource(Object imageSource) {
        this.imageSource = imageSource;
    }

    /**
     * On a compile error the shader is deleted and 0 is returned; the compile log is not read.
     */
    private static int loadShader(String source, int kind) {
        int shader = GLES20.glCreateShader(kind);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Compiles and links the two shaders; 0 when either fails. */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] link = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);
        // Shaders already attached are only flagged by glDeleteShader and are freed together with
        // the program, so deleting them right after linking is fine.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // A return of 0 tells callers that linking failed.
        if (link[0] <= 0) {
            return 0;
        }
        return program;
    }
}
