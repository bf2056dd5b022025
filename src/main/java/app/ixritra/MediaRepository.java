/*
 * Tracks one touch sequence at a time in screen coordinates: down records the start, moves stay a
 * possible tap until the pointer leaves the touch-slop square, then report whole-pixel steps, and
 * up ends with a tap only if no drag began. onTouchDown comes first and onTouchUp closes both up
 * and cancel, so the callback can bracket each gesture.
 */
package app.ixritra;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener of the floating window. It turns raw touches into down, move (in pixels since
 * the last move), tap and up callbacks; a touch that travels less than the touch slop is a tap.
 */
public class MediaRepository implements View.OnTouchListener {

    /**
     * Receives the gestures of the floating window.
     */
    public interface TouchCallback {
        void onTouchDown();

        void onTouchUp();

        void onTap(View view);

        void onMove(View view, int dx, int dy);
    }

    private final TouchCallback callback;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MediaRepository(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay comparable even if the view moves
                // between events.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                callback.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // The slop is checked only until it is first exceeded; after that the touch
                    // stays a drag until the next down.
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    // Each axis is tested on its own against the distance from the down point;
                    // with a slop of 8, a 5 x 5 pixel move stays a tap while a 9 x 0 move starts a
                    // drag.
                    dragging = Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop;
                }
                if (dragging) {
                    // The cast truncates toward zero: from lastX 100, raw x 103.7 gives dx 3 and
                    // lastX 103, leaving 0.7 for the next move.
                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);
                    // Only the whole pixels handed on are subtracted, so fractions add up over
                    // later moves.
                    lastX += dx;
                    lastY += dy;
                    if (dx != 0 || dy != 0) {
                        callback.onMove(view, dx, dy);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    callback.onTap(view);
                }
                callback.onTouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch never produces a tap, even if it never became a drag.
                callback.onTouchUp();
                break;
            default:
                break;
        }
        // Returning true for every action, down included, is what keeps the later move and up
        // events coming to this listener.
        return true;
    }
}
