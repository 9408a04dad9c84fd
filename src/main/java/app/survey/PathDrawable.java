/*
 * Leaves the source path untouched. On every draw, it maps the source rectangle onto the current
 * bounds with a centered, aspect-preserving fit, writes the transformed copy into a reused path
 * and fills it with a single paint. Alpha, color filter and tint all act on that one paint.
 */
package app.survey;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws a path scaled to fit the drawable's bounds.
 */
public final class PathDrawable
extends Drawable {
    public static final int DEFAULT_FLAGS;
    public final Path path;
    public final RectF sourceBounds;
    public final Paint paint;
    public final Path scaledPath;
    public final Matrix matrix;

    public PathDrawable(Path path, RectF rectF) {
        this.path = path;
        this.sourceBounds = rectF;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; the color is opaque black.
        Paint paint = new Paint(1);
        paint.setColor(-16777216);
        this.paint = paint;
        this.scaledPath = new Path();
        this.matrix = new Matrix();
    }

    @Override
    public final void draw(Canvas canvas) {
        Matrix matrix = this.matrix;
        Rect rect = this.getBounds();
        RectF rectF = new RectF(rect);
        Matrix.ScaleToFit scaleToFit = Matrix.ScaleToFit.CENTER;
        // Example: sourceBounds 0,0,24,24 drawn into 100x50 bounds is scaled by 50/24 and shifted
        // 25 px right, leaving equal side margins.
        matrix.setRectToRect(this.sourceBounds, rectF, scaleToFit);
        Path path = this.scaledPath;
        this.path.transform(matrix, path);
        canvas.drawPath(this.scaledPath, this.paint);
    }

    @Override
    public final void setAlpha(int n) {
        this.paint.setAlpha(n);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final void setTintList(ColorStateList colorStateList) {
        // Only the default color is used, so state-specific tint colors are ignored; a null list
        // restores black.
        this.paint.setColor(colorStateList != null ? colorStateList.getDefaultColor() : -16777216);
        this.invalidateSelf();
    }

    static {
        DEFAULT_FLAGS = 0;
    }
}
