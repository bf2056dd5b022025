/*
 * Previews the android.media.effect auto-fix effect on the editor's current bitmap with OpenGL ES
 * 2.0 and, on save, hands the adjusted image back to the activity. The GL-thread callbacks own all
 * GL state. Surface creation builds the EffectContext and uploads the bitmap into the first of two
 * textures. Each frame lazily creates the effect, renders texture 0 into texture 1 and draws
 * texture 1. The seek bar sets the effect's scale and requests a redraw, and saving reads texture
 * 1 back on the GL thread before updating the activity on the UI thread.
 */
package app.editor.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.resources.ColorIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import listener.SeekBarListener;
import gl.GlRenderer;
import gl.GlUtils;
import base.BaseFragment2;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AutoFixFragment extends BaseFragment2 implements GLSurfaceView.Renderer, SeekBarListener, View.OnClickListener, View.OnTouchListener {
   private PhotoEditorActivity activity;
   private Bitmap sourceBitmap;
   private GlRenderer renderer = new GlRenderer();
   private Effect effect;
   private EffectContext effectContext;
   /**
    * Index 0 holds the uploaded source bitmap and index 1 receives the effect's output;
    * uploadTexture generates both names.
    */
   private int[] textureIds = new int[2];
   private GLSurfaceView glView;
   private TextView valueText;
   private CustomSeekBar seekBar;

   /**
    * These static accessors let the anonymous Runnables in onClick read private state.
    */
   static PhotoEditorActivity getActivity(AutoFixFragment fragment) {
      return fragment.activity;
   }

   static Bitmap getBitmap(AutoFixFragment fragment) {
      return fragment.sourceBitmap;
   }

   static int[] getTextureIds(AutoFixFragment fragment) {
      return fragment.textureIds;
   }

   /**
    * Renders texture 0 into texture 1 at the bitmap's size. It is skipped until ensureEffect has
    * run, and a failure is only printed, so the frame still draws.
    */
   private void applyEffect() {
      try {
         if (this.effect != null) {
            this.effect.apply(this.textureIds[0], this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.textureIds[1]);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Creates the effect on the first call only. It needs effectContext, which exists only after
    * onSurfaceCreated, so it must run on the GL thread. Scale starts at 0 to match the "0" shown
    * in the value text.
    */
   private void ensureEffect() {
      if (this.effect == null) {
         Effect created = this.effectContext.getFactory().createEffect("android.media.effect.effects.AutoFixEffect");
         this.effect = created;
         created.setParameter("scale", 0.0F);
      }
   }

   private void uploadTexture() {
      // Only texture 0 is filled here; texture 1 gets its contents when the effect is applied.
      GLES20.glGenTextures(2, this.textureIds, 0);
      this.renderer.setImageSize(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
      GLES20.glBindTexture(3553, this.textureIds[0]);
      GLUtils.texImage2D(3553, 0, this.sourceBitmap, 0);
      GlUtils.checkGlError();
   }

   private void drawOutput() {
      this.renderer.drawTexture(this.textureIds[1]);
   }

   @Override
   protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
      // Returning true from onTouch consumes every touch on the root, so events do not reach views
      // under the panel.
      view.setOnTouchListener(this);
      this.sourceBitmap = this.activity.getCurrentBitmap();
      GLSurfaceView glView = (GLSurfaceView) view.findViewById(ResourceIds.glSurfaceView);
      this.glView = glView;
      glView.setEGLContextClientVersion(2);
      this.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
      this.glView.setRenderer(this);
      this.glView.getHolder().setFormat(1);
      // Redraws come from requestRender calls, such as the seek bar's, rather than from a
      // continuous loop.
      this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
      this.seekBar = (CustomSeekBar) view.findViewById(ResourceIds.autoFixSeekBar);
      this.seekBar.setProgressListener(this);
      this.valueText = (TextView) view.findViewById(ResourceIds.autoFixValue);
      this.valueText.setText("0");
      view.findViewById(ResourceIds.btnReset).setOnClickListener(this);
      view.findViewById(ResourceIds.btnClose).setOnClickListener(this);
      view.findViewById(ResourceIds.btnSave).setOnClickListener(this);
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {

   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Changes that arrive before the first frame are ignored because the effect does not exist
      // yet. Progress is divided by 100 to get the scale, so 50 gives 0.5.
      if (this.effect != null) {
         this.valueText.setText(String.valueOf(progress));
         this.effect.setParameter("scale", progress / 100.0F);
         this.glView.requestRender();
      }
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {

   }

   /**
    * Must run on the GL thread with the effect's context current, which onClick ensures through
    * queueEvent. It attaches the texture to a temporary framebuffer and reads width*height RGBA
    * bytes (100x50 gives 20000). It copies them unchanged into an ARGB_8888 bitmap, then rebinds
    * the default framebuffer and deletes the temporary one.
    */
   public Bitmap readBitmapFromTexture(int textureId, int width, int height) {
      int[] fbo = new int[1];
      GLES20.glGenFramebuffers(1, fbo, 0);
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
      GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);

      ByteBuffer buffer = ByteBuffer.allocate(width * height * 4); // RGBA
      GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmap.copyPixelsFromBuffer(buffer);

      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      GLES20.glDeleteFramebuffers(1, fbo, 0);

      return bitmap;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.activity = (PhotoEditorActivity) context;
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == ResourceIds.btnClose) {
         close();
      } else if (id == ResourceIds.btnSave) {
         // Readback is queued onto the GL thread because texture 1 lives in its context. The
         // bitmap is then posted to the UI thread, which updates the activity and closes the
         // panel.
         this.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
               final Bitmap bitmap = AutoFixFragment.this.readBitmapFromTexture(AutoFixFragment.getTextureIds(AutoFixFragment.this)[1], AutoFixFragment.getBitmap(AutoFixFragment.this).getWidth(), AutoFixFragment.getBitmap(AutoFixFragment.this).getHeight());
               AutoFixFragment.getActivity(AutoFixFragment.this).runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     AutoFixFragment.getActivity(AutoFixFragment.this).updateBitmap(bitmap);
                     AutoFixFragment.this.close();
                  }
               });
            }
         });
      } else if (id == ResourceIds.btnReset) {
         this.seekBar.setProgress(0);
      }
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      return true;
   }

   @Override
   protected int getLayoutId() {
      return ResourceIdsMain.fragmentAutoFix;
   }

   @Override
   public synchronized void onDrawFrame(GL10 gl) {
      GLES20.glClear(16640);
      ensureEffect();
      applyEffect();
      drawOutput();
   }

   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height) {
      GlRenderer glRenderer = this.renderer;
      if (glRenderer != null) {
         glRenderer.setViewportSize(width, height);
      }
   }

   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      // The clear colour takes the editor background's RGB, scaled from 0-255 to 0-1, with full
      // alpha; a red of 51 becomes 0.2.
      int color = this.activity.getResources().getColor(ColorIds.editorBackground);
      GLES20.glClearColor(((float) Color.red(color)) / 255.0f, ((float) Color.green(color)) / 255.0f, ((float) Color.blue(color)) / 255.0f, 1.0f);
      GLES20.glDisable(GL10.GL_DEPTH_TEST);
      // The EffectContext binds to the GL context current on this thread, so it can only be
      // created inside a GL callback.
      this.effectContext = EffectContext.createWithCurrentGlContext();
      this.renderer.init();
      uploadTexture();
   }
}
