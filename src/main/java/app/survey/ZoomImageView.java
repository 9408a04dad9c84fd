/*
 * Shows an image through an explicit matrix so it can be fitted, zoomed and paged. fitToView
 * scales the drawable by the smaller of the width and height ratios, centers it and resets
 * currentScale to 1; it runs on every size change. Each touch event goes to the scale and gesture
 * detectors, whose listeners are built with this view, and then to a swipe check. While the image
 * is not zoomed, that check reports 1 or -1 to the swipe listener. clampTranslation re-centers or
 * pins the image edges after the matrix moves.
 */
package app.survey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import app.core.ActionRunnable;
import app.gesture.GestureHandler;

import kotlin.jvm.functions.Function1;
import androidx.appcompat.widget.AppCompatImageView;

public final class ZoomImageView extends AppCompatImageView {
    public final Matrix imageMatrix;
    public final ScaleGestureDetector scaleDetector;
    public float minScale;
    /**
     * Zoom relative to the fitted size; 1 means fitted, and the swipe check treats anything up to
     * 1.05 as unzoomed.
     */
    public float currentScale;
    public final GestureDetector gestureDetector;
    public float downX;
    public float downY;
    /**
     * Set once a swipe has fired and cleared on each new touch-down, so one gesture pages at most
     * once.
     */
    public boolean swiping;
    public Function1 swipeListener;

    @Override
    public final void onSizeChanged(int n, int n2, int n3, int n4) {
        super.onSizeChanged(n, n2, n3, n4);
        this.fitToView();
    }

    public final void fitToView() {
        Drawable drawable = this.getDrawable();
        // With no drawable, or before layout gives the view a size, there is nothing to fit; the
        // next size change retries.
        if (drawable == null || this.getWidth() == 0 || this.getHeight() == 0) {
            return;
        }
        // Example: a 4000x3000 image in a 1080x1920 view gives min(0.27, 0.64) = 0.27, so it
        // appears 1080x810 and is shifted down by 555 px.
        this.minScale = Math.min((float)this.getWidth() / (float)drawable.getIntrinsicWidth(), (float)this.getHeight() / (float)drawable.getIntrinsicHeight());
        this.currentScale = 1.0f;
        this.imageMatrix.reset();
        float f = this.minScale;
        this.imageMatrix.postScale(f, f);
        this.imageMatrix.postTranslate(((float)this.getWidth() - (float)drawable.getIntrinsicWidth() * this.minScale) / 2.0f, ((float)this.getHeight() - (float)drawable.getIntrinsicHeight() * this.minScale) / 2.0f);
        this.setImageMatrix(this.imageMatrix);
    }

    public static void runFitToView(ZoomImageView zoomImageView) {
        setImageBitmap$lambda$0(zoomImageView);
    }

    private static final void setImageBitmap$lambda$0(ZoomImageView zoomImageView) {
        zoomImageView.fitToView();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Both detectors see every event, including ones that end up as swipes.
        this.scaleDetector.onTouchEvent(motionEvent);
        this.gestureDetector.onTouchEvent(motionEvent);
        int actionMasked = motionEvent.getActionMasked();
        // 0 is ACTION_DOWN and 1 is ACTION_UP.
        switch (actionMasked) {
            case 0: {
                this.downX = motionEvent.getX();
                this.downY = motionEvent.getY();
                this.swiping = false;
                break;
            }
            case 1: {
                if (this.currentScale > 1.05f) break;
                if (motionEvent.getPointerCount() != 1) break;
                float f = motionEvent.getX() - this.downX;
                float f2 = motionEvent.getY() - this.downY;
                // A horizontal swipe over a quarter of the width pages to the next or previous image
                if (!(Math.abs(f) > (float)this.getWidth() / 4.0f) || !(Math.abs(f) > Math.abs(f2)) || this.swiping) break;
                this.swiping = true;
                Function1 onSwipe = this.swipeListener;
                if (onSwipe == null) break;
                // Example: on a 1080-wide view, lifting 400 px left of the touch-down beats the
                // 270 px threshold and reports 1; the same move to the right reports -1.
                int n = f < 0.0f ? 1 : -1;
                onSwipe.invoke(n);
            }
        }
        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
    }

    public final Function1 getOnSwipe() {
        return this.swipeListener;
    }

    public final void setOnSwipe(Function1 onSwipe) {
        this.swipeListener = onSwipe;
    }

    public ZoomImageView(Context context) {
        super(context);
        this.imageMatrix = new Matrix();
        this.minScale = 1.0f;
        this.currentScale = 1.0f;
        this.scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(1, this));
        this.gestureDetector = new GestureDetector(context, new GestureHandler(3, this));
        // The MATRIX scale type is what makes setImageMatrix control drawing.
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.post(new ActionRunnable(6, this));
    }

    /**
     * Centers the image on an axis where it fits, otherwise keeps its edges against the view's edges.
     */
    public static final void clampTranslation(ZoomImageView zoomImageView) {
        float f;
        float f2;
        Drawable drawable = zoomImageView.getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rectF = new RectF(0.0f, 0.0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        zoomImageView.imageMatrix.mapRect(rectF);
        // Example: in a 1080-wide view, an image 800 wide with left 100 gets f2 = (1080 - 800) / 2
        // - 100 = 40.
        if (rectF.width() <= (float)zoomImageView.getWidth()) {
            f2 = ((float)zoomImageView.getWidth() - rectF.width()) / 2.0f - rectF.left;
        } else if (rectF.left > 0.0f) {
            f2 = -rectF.left;
        } else {
            // A wider image moves only when it leaves a gap: a left edge inside the view moves it
            // left, and a right edge inside moves it right.
            boolean bl = rectF.right < (float)zoomImageView.getWidth();
            f2 = bl ? (float)zoomImageView.getWidth() - rectF.right : 0.0f;
        }
        if (rectF.height() <= (float)zoomImageView.getHeight()) {
            f = ((float)zoomImageView.getHeight() - rectF.height()) / 2.0f - rectF.top;
        } else if (rectF.top > 0.0f) {
            f = -rectF.top;
        } else {
            boolean bl = rectF.bottom < (float)zoomImageView.getHeight();
            f = bl ? (float)zoomImageView.getHeight() - rectF.bottom : 0.0f;
        }
        zoomImageView.imageMatrix.postTranslate(f2, f);
        zoomImageView.setImageMatrix(zoomImageView.imageMatrix);
    }
}
