/*
 * A Robolectric shadow of GLES20 that hands out object names from one counter and reports success
 * for every shader and program query. It also keeps each shader source it is given and counts
 * glDrawArrays calls. The lists and counters are static, so they are shared by every test in the
 * JVM, and a test must clear SOURCES and draws before it uses them.
 */
package app.editor.panel;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's GL stand-in (every shader compiles, nothing is drawn) that also records the
 * shader sources it is given and counts the draw calls, so a test can follow a GL tool's draw step.
 */
@Implements(GLES20.class)
public class DrawRecordingGLES20 {
    /**
     * Sources are kept in the order glShaderSource receives them, across all shaders and programs.
     */
    static final List<String> SOURCES = new ArrayList<>();
    /**
     * Incremented once per glDrawArrays call, whatever the mode or count.
     */
    static int draws;
    /**
     * One counter for shaders, programs, textures and framebuffers, so every object gets a
     * distinct name; it is never reset between tests.
     */
    private static int names;

    @Implementation
    protected static int glCreateShader(int type) {
        // The pre-increment makes the first name 1, so a created object never gets 0, the value GL
        // reserves for no object.
        return ++names;
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++names;
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        SOURCES.add(source);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int name, int[] params, int offset) {
        // Any queried value reads as 1, so compile and link status checks see success.
        params[offset] = 1;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int name, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            // Fills n consecutive names starting at offset, each from the shared counter.
            textures[offset + i] = ++names;
        }
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        for (int i = 0; i < n; i++) {
            framebuffers[offset + i] = ++names;
        }
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        draws++;
    }
}
