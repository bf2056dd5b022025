/*
 * Turns touch gestures on a parent view into translation, scale and rotation of a target view. The
 * touch listener set in the constructor keeps the last pointer positions in firstPoint and
 * secondPoint. On each move it adds the change to the running translate, scale or rotation field,
 * then calls a clamp or normalize helper that writes the result to the target. Scale changes also
 * re-run the translation clamp, because the allowed translation depends on scale. A second
 * first-finger touch-down within 250 ms of the last one puts everything back to identity.
 */
package app.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import geometry.GeometryUtils;

public class TransformGestureHandler {

    private ViewGroup parent;
    private View target;
    private PointF firstPoint;
    private PointF secondPoint;
    /**
     * Running transform, which the helpers below write to the target; identity is 0, 0, scale 1
     * and rotation 0.
     */
    private float translateX = 0, translateY = 0;
    private float scale = 1.0f, rotation = 0;
    private boolean allowMove, allowScale, allowRotate;
    /**
     * True only between a first-finger down and a second finger landing; one-finger moves
     * translate only while it is set.
     */
    private boolean dragging;
    /**
     * Scale range that clampScale enforces.
     */
    private float minScale = 0.5f, maxScale = 3.0f;
    /**
     * clampTranslation sets each of these together with centerX and centerY, so each pair holds
     * the same value; they bound translation on each axis.
     */
    private float defaultCenterX;
    private float defaultCenterY;
    private float centerX;
    private float centerY;
    /**
     * Time of the last first-finger down that did not trigger a reset, used for double-tap
     * detection.
     */
    private long lastTapTime;
    private boolean doubleTapEnabled = true;

    private TransformGestureHandler(ViewGroup parent, View target, boolean move, boolean scale, boolean rotate){
        this.parent = parent;
        this.target = target;
        allowMove = move;
        allowScale = scale;
        allowRotate = rotate;
        target.setClickable(false);

        firstPoint = new PointF();
        secondPoint = new PointF();

        parent.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {

                    switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:
                        firstPoint.x = event.getX(0);
                        firstPoint.y = event.getY(0);
                        dragging = true;
                        // Two downs less than 250 ms apart reset the transform. lastTapTime is not
                        // updated on this path, and returning false reports the event as not
                        // consumed.
                        if (doubleTapEnabled && (System.currentTimeMillis() - lastTapTime) < 250) {
                            resetTransform();
                            return false;
                        }
                        lastTapTime = System.currentTimeMillis();

                        break;

                    // A second finger replaces both stored points with the two current pointers,
                    // so the next move compares against where both fingers are now. It also clears
                    // dragging, so one-finger moves stop translating until a new first down.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        firstPoint.x = event.getX(0);
                        firstPoint.y = event.getY(0);
                        secondPoint.x = event.getX(1);
                        secondPoint.y = event.getY(1);
                        dragging = false;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Translation uses the step from the previous event and then stores the
                        // current point, so each move adds only its own step. For example, a
                        // previous x of 100 and a current x of 130 add 30.
                        if (event.getPointerCount() == 1 && move && dragging) {
                            // apply translation only if ACTION_DOWN was received
                            translateX += event.getX(0) - firstPoint.x;
                            translateY += event.getY(0) - firstPoint.y;
                            clampTranslation();
                            firstPoint.x = event.getX(0);
                            firstPoint.y = event.getY(0);
                        } else if (event.getPointerCount() >= 2) {
                            if (scale) {
                                // Scale is multiplied by the change factor GeometryUtils derives
                                // from the old and new pointer pairs, then clamped to the range
                                // minScale to maxScale.
                                TransformGestureHandler.this.scale *= GeometryUtils.getScaleChange(firstPoint.x, firstPoint.y,
                                        secondPoint.x, secondPoint.y,
                                        event.getX(0), event.getY(0),
                                        event.getX(1), event.getY(1));
                                clampScale();
                            }
                            if (rotate) {
                                rotation += GeometryUtils.getRotationChange(firstPoint.x, firstPoint.y,
                                        secondPoint.x, secondPoint.y,
                                        event.getX(0), event.getY(0),
                                        event.getX(1), event.getY(1));
                                normalizeRotation();
                            }

                            // Both points are refreshed after applying the change, so the next
                            // move measures only its own change.
                            firstPoint.x = event.getX(0);
                            firstPoint.y = event.getY(0);
                            secondPoint.x = event.getX(1);
                            secondPoint.y = event.getY(1);
                        }
                        break;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        });
    }

    private void resetTransform() {
        translateX = translateY = 0;
        scale = 1;
        rotation = 0;

        target.setTranslationX(translateX);
        target.setTranslationY(translateY);
        target.setScaleX(scale);
        target.setScaleY(scale);
        target.setRotation(rotation);
    }

    private void normalizeRotation() {
        // Java's % keeps the sign, so the angle stays between -360 and 360 exclusive: 370 becomes
        // 10, and -370 becomes -10.
        rotation = rotation % 360;
        target.setRotation(rotation);
    }

    private void clampScale() {
        if(scale < minScale)
            scale = minScale;
        if(scale > maxScale)
            scale = maxScale;
        target.setScaleX(scale);
        target.setScaleY(scale);
        // The translation bounds depend on scale, so they are recomputed after every scale change.
        clampTranslation();
    }

    private void clampTranslation() {
        // At scale 1 or more, the bound is half the parent size plus the extra half-size the
        // scaling adds; below 1, it is half the parent size. For example, a parent 1000 wide, a
        // target 400 wide and scale 2 give 500 + 400 - 200 = 700, so translateX is kept within
        // -700 to 700.
        if(scale >= 1) {
            // when zoomed, the enlarged view is kept covering the original bounds
            centerX = defaultCenterX = parent.getWidth() / 2f + (target.getWidth() / 2f * scale) - target.getWidth() / 2f;
            centerY = defaultCenterY = parent.getHeight() / 2f + (target.getHeight() / 2f * scale) - target.getHeight() / 2f;
        } else {
            centerX = defaultCenterX = parent.getWidth() / 2f;
            centerY = defaultCenterY = parent.getHeight() / 2f;
        }
        if(translateX < - centerX)
            translateX = -centerX;
        if(translateX > defaultCenterX)
            translateX = defaultCenterX;
        if(translateY < - centerY)
            translateY = -centerY;
        if(translateY > defaultCenterY)
            translateY = defaultCenterY;

        target.setTranslationX(translateX);
        target.setTranslationY(translateY);
    }

    /**
     * The only way to build a handler. It replaces any touch listener already set on parent.
     */
    public static TransformGestureHandler create(ViewGroup parent, View target, boolean move, boolean scale, boolean rotate) {
        return new TransformGestureHandler(parent, target, move, scale, rotate);
    }

    public void reset() {
        resetTransform();
    }

}
