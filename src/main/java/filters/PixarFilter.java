/*
 * Runs a fixed pass-through vertex shader with a fragment shader read from resources, and gives
 * that shader one extra texture beside the input image. initLocations looks up the extra sampler
 * uniform. onInitialized queues the texture load with runOnDraw. bindUniforms binds the texture to
 * unit 3 on each draw, unbindTextures clears that binding, and release deletes the texture.
 * Intensity arrives as 0 to 100 and reaches the shader scaled to 0.0 to 1.0.
 */
package filters;

import android.content.Context;
import android.opengl.GLES20;

import filter.FilterItem;
import app.filterutil.GlResourceUtils;
import app.resources.ResourceIdsLarge;

import java.util.Arrays;

public class PixarFilter extends FilterItem {

    /**
     * -1 marks a slot with no texture loaded, and the bind and unbind loops stop at the first such
     * slot.
     */
    private int[] textureIds = {-1};
    private int[] textureLocations = {-1};
    private Context context;

    public PixarFilter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GlResourceUtils.readShader(context, ResourceIdsLarge.pixarShader));
        this.context = context;
        defaultIntensity = intensity;
    }

    @Override
    public String getName() {
        return "Pixar";
    }

    @Override
    public void release() {
        super.release();
        GLES20.glDeleteTextures(1, textureIds, 0);
        // Resetting the slot to -1 keeps the loops from binding the deleted id after release.
        Arrays.fill(textureIds, -1);
    }

    @Override
    protected void unbindTextures() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] != -1) {
                // Slot i uses unit GL_TEXTURE3 + i, which matches the value 3 + i given to its
                // sampler in bindUniforms. Unit 0 is made active again afterwards.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            } else {
                return;
            }
        }
    }

    @Override
    protected void bindUniforms() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);

                GLES20.glUniform1i(textureLocations[i], 3 + i);
            } else {
                return;
            }
        }
    }

    @Override
    public void initLocations() {
        super.initLocations();
        for (int i = 0; i < textureLocations.length; i++) {
            // Slot 0 maps to the sampler inputImageTexture2, so slot i looks up
            // inputImageTexture(2 + i).
            textureLocations[i] = GLES20.glGetUniformLocation(
                    getProgram(), "inputImageTexture" + (2 + i));
        }
    }

    @Override
    public void onInitialized() {
        setIntensity(intensity);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The load is deferred with runOnDraw. Until that runnable runs, textureIds[0]
                // stays -1 and bindUniforms binds nothing.
                textureIds[0] = GlResourceUtils.loadTexture(context, ResourceIdsLarge.pixarTexture);
            }
        });
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // For example, intensity 75 is sent to the shader's intensity uniform as 0.75.
        setFloat(intensityLocation, intensity / 100.0f);
    }

}
