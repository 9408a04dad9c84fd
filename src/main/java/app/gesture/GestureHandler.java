package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.survey.ZoomImageView;

/**
 * Gesture listener; kind 3 (the only kind the app builds) is the photo viewer's double tap: a
 * zoomed photo goes back to fit, a fitted one zooms 2.5x around the tapped point.
 */
public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final Object target;

    public GestureHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        ZoomImageView view = (ZoomImageView) this.target;
        if (view.currentScale > 1.05f) {
            view.fitToView();
        } else {
            view.currentScale = 2.5f;
            view.imageMatrix.postScale(2.5f, 2.5f, event.getX(), event.getY());
            ZoomImageView.clampTranslation(view);
        }
        return true;
    }
}
