/*
 * Stretches the width of a selected StickerItem as the finger moves and ignores other sticker
 * types. Down records the touch point, the sticker's eight bound coordinates and its mapped
 * center. Each move measures the distance from the center to the edge through the second and
 * fourth bound points, before and after shifting that edge by the finger's movement. It scales the
 * width by the ratio of the two, then refreshes the buffers from the scaled sticker. Up does
 * nothing.
 */
package app.sticker;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import app.layer.StickerItem;

import app.sticker.Sticker;
import stickercore.StickerTouchListener;

import geometry.GeometryUtils;

public class StickerScaleListener implements StickerTouchListener {
    private float lastX, lastY;
    /**
     * Four x,y pairs filled by getBoundPoints. Indexes 2,3 and 6,7 are the two corners whose edge
     * is measured.
     */
    private float[] mPointsBuffer = new float[8];
    private PointF mPointBuffer = new PointF();
    private float deltaX;
    private float deltaY;

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (!(sticker instanceof StickerItem)) {
            return;
        }
        // The center captured on down or at the end of the previous move; it is not recomputed
        // here.
        PointF mCenterPoint = mPointBuffer;


        float srcWidth = GeometryUtils.distanceToLine(mCenterPoint.x, mCenterPoint.y,
                mPointsBuffer[2], mPointsBuffer[3], mPointsBuffer[6], mPointsBuffer[7]);

        // Movement since the last event rather than since down, so each move scales step by step
        // from the current bounds.
        deltaX = motionEvent.getX() - lastX;
        deltaY = motionEvent.getY() - lastY;

        // The same edge shifted by the finger's movement. If distanceToLine gives 50 before and 60
        // after, the width scales by 60 / 50 = 1.2.
        float newWidth = GeometryUtils.distanceToLine(mCenterPoint.x, mCenterPoint.y,
                mPointsBuffer[2] + deltaX, mPointsBuffer[3] + deltaY, mPointsBuffer[6] + deltaX, mPointsBuffer[7] + deltaY);


        lastX = motionEvent.getX();
        lastY = motionEvent.getY();
        ((StickerItem) sticker).scaleWidth(newWidth / srcWidth);
        // Buffers are refreshed after scaleWidth runs, so the next step starts from the scaled
        // bounds.
        sticker.getBoundPoints(mPointsBuffer);
        sticker.getMappedCenterPoint(mPointBuffer);
        stickerView.invalidate();
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (!(sticker instanceof StickerItem)) {
            return;
        }
        // Seeds the last touch point and both buffers so that the first move measures against the
        // sticker's bounds at touch-down.
        lastX = motionEvent.getX();
        lastY = motionEvent.getY();
        sticker.getBoundPoints(mPointsBuffer);
        sticker.getMappedCenterPoint(mPointBuffer);
    }

}
