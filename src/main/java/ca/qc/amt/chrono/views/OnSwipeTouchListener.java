/*
 * Every touch event goes to a GestureDetector whose inner listener sorts a fling by its dominant
 * axis. It then calls one of four empty hooks that subclasses override. A fling counts only when
 * both its distance and its speed pass their thresholds.
 */
package ca.qc.amt.chrono.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listener de toucher qui reconnaît les glissements vers le haut, le bas, la gauche et la droite.
 * Les sous-classes redéfinissent les méthodes onSwipe* voulues.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * This is the distance in pixels that a fling must exceed along its dominant axis. The test is
     * strictly greater-than, so exactly 100 does not count.
     */
    private static final int SWIPE_THRESHOLD = 100;
    /**
     * This is compared with velocityX or velocityY from GestureDetector, which are in pixels per
     * second.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector = new GestureDetector(new GestureListener());

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes onTouch report the down event as consumed. The view then keeps
            // sending the moves and the final up that produce onFling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // For example, dx=-150, dy=40 and velocityX=-800 is horizontal, passes both thresholds
            // and calls onSwipeLeft. When the two axes are equal, the vertical branch is taken.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                return true;
            }
            // A fling that is too short or too slow returns false and leaves the event unconsumed.
            return false;
        }
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
