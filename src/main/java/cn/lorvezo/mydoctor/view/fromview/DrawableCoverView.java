/*
 * Overlays resource bitmaps on the view, each centered at a point given as fractions of the view's
 * width and height. setBitmap adds or removes an entry keyed by its position, clearBitmaps empties
 * the list, and both invalidate so onDraw repaints the list with one shared anti-aliased paint.
 * The paint and list are created only in onFinishInflate, so the other methods rely on the view
 * having been inflated from a layout.
 */
package cn.lorvezo.mydoctor.view.fromview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DrawableCoverView extends View {

    private Paint paint;
    /**
     * Set by clearBitmaps and reset by setBitmap; while true, onDraw draws nothing.
     */
    boolean cleared = false;
    private ArrayList<TargetBitmap> bitmaps;
    /**
     * Latest size from onSizeChanged; TargetBitmap scales its fractional x and y by these.
     */
    int width, height;

    public DrawableCoverView(Context context) {
        super(context);
    }

    public DrawableCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        bitmaps = new ArrayList<>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void setBitmap(int drawable, float x, float y, boolean visiable) {
        TargetBitmap targetBitmap = new TargetBitmap(this);
        targetBitmap.bitmap = ((BitmapDrawable) getResources().getDrawable(drawable)).getBitmap();
        targetBitmap.x = x;
        targetBitmap.y = y;
        // equals compares only position, so if an entry already sits at (x, y), passing visiable
        // true keeps the old bitmap and the new drawable is not swapped in, while false removes
        // whatever sits there.
        if (!bitmaps.contains(targetBitmap) && visiable)
            bitmaps.add(targetBitmap);
        else if (bitmaps.contains(targetBitmap) && !visiable)
            bitmaps.remove(targetBitmap);

        cleared = false;
        invalidate();
    }

    public void clearBitmaps() {
        bitmaps.clear();
        cleared = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!cleared && !bitmaps.isEmpty())
            for (TargetBitmap targetBitmap : bitmaps) {
                if (targetBitmap.bitmap == null)
                    break;
                canvas.save();
                canvas.drawBitmap(targetBitmap.bitmap, targetBitmap.getLeft(), targetBitmap.getTop(), paint);
                canvas.restore();
            }
    }

    /**
     * A bitmap drawn by {@link DrawableCoverView}, centered at a position relative to the view's size.
     */
    static class TargetBitmap {
        final DrawableCoverView view;

        TargetBitmap(DrawableCoverView view) {
            this.view = view;
        }

        float x;
        float y;
        Bitmap bitmap;

        /**
         * Example: x 0.5 on a 400-pixel-wide view with a 100-pixel bitmap gives 200 - 50 = 150,
         * putting the bitmap's center at the view's center.
         */
        public float getLeft() {
            return x * view.width - bitmap.getWidth() / 2f;
        }

        public float getTop() {
            return y * view.height - bitmap.getHeight() / 2f;
        }

        @Override
        public boolean equals(Object o) {
            return  (o != null && o instanceof TargetBitmap) ? x == ((TargetBitmap) o).x && y == ((TargetBitmap) o).y : super.equals(o);
        }
    }
}
