/*
 * Draws a five-star rating as a row of square cells, each as wide as the view is tall. Whole
 * points get filled star bitmaps, missing points get outline bitmaps, and a fractional point gets
 * one split star. setRating stores the value and invalidates the view, and onDraw repaints every
 * cell from the current rating.
 */
package master.app.screentime.modules.adfancy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;


import master.app.screentime.R;

/**
 * A custom view which we use to show rating stars.
 * Can show the whole number as well as half stars
 *
 */
public final class RatingStarView extends View {

    private final Bitmap star;
    private final Bitmap starOutline;
    private final Paint paint;
    private final Rect srcRect;
    private final Rect destRect;
    /**
     * Defaults to 3.8 until setRating is called. Values are not clamped, so 5 or more draws five
     * full stars and 0 or less draws five outlines.
     */
    private float rating;

    public RatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        star = BitmapFactory.decodeResource(getResources(), R.mipmap.star);
        starOutline = BitmapFactory.decodeResource(getResources(), R.mipmap.star_outline);

        paint = new Paint();
        paint.setFilterBitmap(true);

        srcRect = new Rect();
        destRect = new Rect();
        rating = 3.8f;
    }

    public final float getRating() {
        return rating;
    }

    public final void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    /**
     * Cell i spans x from i*h to (i+1)*h. For a rating of 3.8, cells 0–2 are full, cell 3 is split
     * and cell 4 is an outline. The split always falls at 52% of the cell regardless of the
     * fraction, so 3.1 and 3.9 draw alike.
     */
    private void drawStar(final Canvas canvas, final int index) {

        final int left = index * getHeight();

        // The whole bitmap is scaled into the square cell, so a non-square star image is stretched
        // to fit.
        srcRect.set(0, 0, star.getWidth(), star.getHeight());
        destRect.set(left, 0, left + getHeight(), getHeight());

        if (rating >= index + 1) { // full star
            canvas.drawBitmap(star, srcRect, destRect, paint);
        } else if ((rating - index) <= 0) { // empty star
            canvas.drawBitmap(starOutline, srcRect, destRect, paint);
        } else { // draw both
            int off = (int) (getHeight() * 0.52f);
            // Wrapping each clip in save/restore stops the first half's clip from restricting the
            // outline half.
            canvas.save();
            canvas.clipRect(left, 0, left + off, getHeight());
            canvas.drawBitmap(star, srcRect, destRect, paint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(left + off, 0, left + getHeight(), getHeight());
            canvas.drawBitmap(starOutline, srcRect, destRect, paint);
            canvas.restore();
        }
    }

    /**
     * Width comes only from the height, and widthMeasureSpec is ignored, so the parent must give a
     * definite height; a height of zero measures as an empty view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // each star is drawn as a square, five of them side by side
        setMeasuredDimension(height * 5, height);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null) {
            return;
        }

        for (int i = 0; i <= 4; i++) { // draw five stars
            drawStar(canvas, i);
        }
    }
}
