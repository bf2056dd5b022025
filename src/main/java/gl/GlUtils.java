/*
 * Wraps the GLES20 steps of building a shader program and of reading GL errors, all of which must
 * run on a thread with a current GL context. createProgram compiles both shaders through
 * loadShader, links them and deletes the shader objects, so a caller gets either a linked program
 * id or 0 and never has shader ids to clean up. Failures go to the log with the driver's info log
 * instead of being thrown.
 */
package gl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Small OpenGL ES 2 helpers.
 */
public abstract class GlUtils {
    private static final String TAG = "GlUtils";

    /**
     * Logs and clears every pending GL error; true when there was none.
     */
    public static boolean checkGlError() {
        boolean ok = true;
        int error;
        // glGetError reports one recorded error per call, so it is looped until GL_NO_ERROR to
        // clear every flag; one bad call sequence can leave several.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "GL error: 0x" + Integer.toHexString(error));
            ok = false;
        }
        return ok;
    }

    /**
     * Compiles one shader; 0 when compiling fails.
     */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        // glCreateShader gives 0 when it can't make a shader, and no source is set then.
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            // A shader that fails to compile is deleted here, so 0 is the only thing the caller
            // has to handle.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Compiles and links a program from the two shader sources; 0 when either step fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            // The vertex shader is already compiled, so it is deleted when the fragment shader
            // fails.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, pixelShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Both shaders are deleted on every path once they compiled; while attached to a program
        // GL only marks them for deletion, so a linked program keeps working. When glCreateProgram
        // returns 0, nothing is attached and 0 is returned.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        return program;
    }
}
