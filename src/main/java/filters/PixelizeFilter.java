/*
 * Pairs a pass-through vertex shader with a pixelize fragment shader read from resources.
 * initLocations finds the iResolution uniform, and bindUniforms sends the current output size to
 * it on each draw. setIntensity scales the 0 to 100 intensity to 0.0 to 1.0 for the shader.
 */
package filters;

import android.content.Context;
import android.opengl.GLES20;

import filter.FilterItem;
import app.filterutil.GlResourceUtils;
import app.resources.ResourceIdsLarge;

import java.nio.FloatBuffer;

public class PixelizeFilter extends FilterItem {

    private int iResolutionLocation;

    public PixelizeFilter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GlResourceUtils.readShader(context, ResourceIdsLarge.pixelizeShader));
        defaultIntensity = intensity;
    }

    @Override
    public String getName() {
        return "Pixelize";
    }

    @Override
    protected void bindUniforms() {
        // The size is resent on every draw, so the shader always has the current output size. For
        // example, a 1080 by 1920 output gives (1080, 1920, 1).
        GLES20.glUniform3fv(
                iResolutionLocation, 1,
                FloatBuffer.wrap(new float[]{outputWidth, outputHeight, 1f})
        );
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        iResolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
    }

    @Override
    protected void onInitialized() {
        setIntensity(intensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100.0f);
    }

}
