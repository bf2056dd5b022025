/*
 * Runs a list of filters as one FilterItem. onOutputSizeChanged passes the size to every child and
 * creates one texture-backed framebuffer for every pass except the last. onDraw renders pass i
 * into framebuffer i and feeds its texture to pass i + 1, so a size must be set before a
 * multi-filter chain can draw through the buffers. release frees the buffers, then each child,
 * then the chain itself.
 */
package app.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import filter.FilterItem;

/**
 * A chain of filters shown and edited as one (the adjust list of a panel: brightness, contrast ...).
 * The list is the panel's own list, so a seek bar that changes an item changes this chain. Drawing
 * runs each filter in turn through offscreen framebuffers; the last one draws into the current
 * framebuffer.
 */
public class EffectConfig extends FilterItem {
    /**
     * Coordinates (0,0), (1,0), (0,1), (1,1) used by every pass after the first.
     */
    private static final float[] FRAMEBUFFER_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final List<FilterItem> filters;
    /**
     * n - 1 entries for n filters; null before the first size change and whenever the chain has
     * fewer than two filters.
     */
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private final FloatBuffer framebufferTextureBuffer;

    public EffectConfig(List<FilterItem> filters) {
        // A null list becomes an empty one, so onDraw returns early instead of failing.
        this.filters = filters == null ? new ArrayList<FilterItem>() : filters;
        framebufferTextureBuffer = ByteBuffer.allocateDirect(FRAMEBUFFER_TEXTURE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound to 0 so GL reads from the first coordinate.
        framebufferTextureBuffer.put(FRAMEBUFFER_TEXTURE).position(0);
    }

    public List<FilterItem> getFilters() {
        return filters;
    }

    /** Same list as {@link #getFilters()}. */
    public List<FilterItem> getItems() {
        return filters;
    }

    @Override
    protected void onInitialized() {
        for (FilterItem filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Buffers made for the previous size are freed first so that a resize does not keep them.
        deleteFrameBuffers();
        for (FilterItem filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
        // The last filter draws into the framebuffer already bound, so n filters need n - 1
        // buffers: 3 filters get 2, and 1 filter gets none.
        int count = filters.size() - 1;
        if (count <= 0) {
            return;
        }
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            // Null data only allocates an empty RGBA texture at the output size, for a pass to
            // render into.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // Linear filtering without mipmaps and clamp-to-edge wrapping also suit OpenGL ES 2.0
            // textures whose size is not a power of two.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // runPendingDraws comes before the early return, so it runs even when nothing is drawn.
        runPendingDraws();
        if (!isInitialized() || filters.isEmpty()) {
            return;
        }
        int size = filters.size();
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            FilterItem filter = filters.get(i);
            boolean last = i == size - 1;
            if (!last && frameBuffers != null) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                // Cleared to transparent so that pixels a pass leaves unwritten hold nothing from
                // an earlier frame.
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            // Every pass but the first reads a framebuffer texture, whose first row is its bottom;
            // reading it bottom-up keeps the orientation the first pass gave.
            filter.onDraw(previousTexture, cubeBuffer, i == 0 ? textureBuffer : framebufferTextureBuffer);
            if (!last && frameBuffers != null) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // The texture just rendered becomes the next pass's input. With 3 filters, pass 1
                // reads texture 0 and pass 2 reads texture 1.
                previousTexture = frameBufferTextures[i];
            }
        }
    }

    @Override
    public void release() {
        deleteFrameBuffers();
        for (FilterItem filter : filters) {
            filter.release();
        }
        super.release();
    }

    private void deleteFrameBuffers() {
        // The fields are nulled after deletion, so a later call, such as release after a resize,
        // deletes nothing twice.
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }
}
