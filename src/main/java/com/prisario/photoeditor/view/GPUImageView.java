package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import filter.FilterItem;

/**
 * OpenGL preview of a photo through a filter (a single FilterItem or a whole chain). The view
 * keeps the photo's aspect ratio inside the space it is given; it redraws only when asked. The
 * renderer can also draw the photo through the filter at full size, off screen.
 */
public class GPUImageView extends GLSurfaceView {

    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /** Bitmap rows start at the top, so the image's top goes to the quad's top. */
    private static final float[] TEXTURE_UPRIGHT = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private final ImageRenderer renderer = new ImageRenderer();
    private float ratio;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public ImageRenderer getRenderer() {
        return renderer;
    }

    /**
     * The clear colour around and behind the photo, channels 0 to 1.
     */
    public void setBackgroundColor(float red, float green, float blue) {
        renderer.setBackgroundColor(red, green, blue);
        requestRender();
    }

    /**
     * Width over height the view keeps; 0 fills the given space.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImage(Bitmap bitmap) {
        renderer.setImage(bitmap);
        requestRender();
    }

    public void setFilter(FilterItem filter) {
        renderer.setFilter(filter);
        requestRender();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height == 0 || width / (float) height > ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Draws the image through the filter; all GL work runs on the view's GL thread, except
     * getResultBitmap, which uses a context of its own.
     */
    public static class ImageRenderer implements Renderer {
        private final FloatBuffer cubeBuffer = createBuffer(CUBE);
        private final FloatBuffer textureBuffer = createBuffer(TEXTURE_UPRIGHT);
        private final Object lock = new Object();
        private Bitmap image;
        private boolean imageChanged;
        private FilterItem filter = new FilterItem();
        private boolean filterChanged = true;
        private int textureId = -1;
        private float red;
        private float green;
        private float blue;
        private int viewWidth;
        private int viewHeight;

        void setBackgroundColor(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        void setImage(Bitmap bitmap) {
            synchronized (lock) {
                image = bitmap;
                imageChanged = true;
            }
        }

        void setFilter(FilterItem filter) {
            synchronized (lock) {
                this.filter = filter != null ? filter : new FilterItem();
                filterChanged = true;
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            synchronized (lock) {
                // A new context has none of the old GL objects.
                textureId = -1;
                imageChanged = true;
                filter.release();
                filterChanged = true;
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            viewWidth = width;
            viewHeight = height;
            GLES20.glViewport(0, 0, width, height);
            synchronized (lock) {
                filterChanged = true;
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            GLES20.glClearColor(red, green, blue, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            synchronized (lock) {
                if (image == null || image.isRecycled()) {
                    return;
                }
                if (imageChanged) {
                    textureId = loadTexture(image, textureId);
                    imageChanged = false;
                }
                if (!filter.isInitialized()) {
                    filter.init();
                    filterChanged = true;
                }
                if (filterChanged) {
                    // The filter works at the output size: the view on screen.
                    filter.onOutputSizeChanged(viewWidth, viewHeight);
                    filterChanged = false;
                }
                filter.onDraw(textureId, cubeBuffer, textureBuffer);
            }
        }

        /**
         * The image through the filter at the image's own size. It runs in an off-screen GL
         * context of its own, so it works from any thread and while the view is hidden; the
         * view sets the filter up again before its next frame.
         */
        public Bitmap getResultBitmap() {
            Bitmap source;
            FilterItem current;
            synchronized (lock) {
                source = image;
                current = filter;
            }
            if (source == null || source.isRecycled()) {
                return null;
            }
            int width = source.getWidth();
            int height = source.getHeight();
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            int[] configAttributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, numConfigs, 0);
            if (numConfigs[0] == 0) {
                return null;
            }
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
            Bitmap result;
            synchronized (lock) {
                // The filter's GL objects belong to the view's context; it is set up afresh here
                // and again for the view afterwards.
                current.release();
                current.init();
                current.onOutputSizeChanged(width, height);
                int texture = loadTexture(source, -1);
                GLES20.glViewport(0, 0, width, height);
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                current.onDraw(texture, cubeBuffer, textureBuffer);
                ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
                current.release();
                filterChanged = true;
                Bitmap upsideDown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                pixels.rewind();
                upsideDown.copyPixelsFromBuffer(pixels);
                // glReadPixels starts at the bottom row.
                Matrix flip = new Matrix();
                flip.setScale(1f, -1f);
                result = Bitmap.createBitmap(upsideDown, 0, 0, width, height, flip, false);
                upsideDown.recycle();
            }
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            return result;
        }

        private static int loadTexture(Bitmap bitmap, int reuseId) {
            int[] textures = new int[1];
            if (reuseId == -1) {
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            } else {
                textures[0] = reuseId;
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, reuseId);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            }
            return textures[0];
        }

        private static FloatBuffer createBuffer(float[] values) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }
    }
}
