/*
 * Fills the view with a default Paint everywhere outside a clip path, leaving the path's area
 * uncovered. setClipRect replaces the path with a rectangle. A path must be set before the first
 * draw, and the setters do not redraw the view.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

public class CanvasView extends View {

    private Paint paint = new Paint();
    private Path clipPath;

    public CanvasView(Context context) {
        super(context);
    }

    public void setClipPath(Path clipPath) {
        this.clipPath = clipPath;
    }

    public void setClipRect(RectF rect) {
        clipPath = new Path();
        clipPath.addRect(rect, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        // A new Rect each draw receives the visible area, scroll offset included.
        Rect rect = new Rect();
        getDrawingRect(rect);
        canvas.drawRect(rect, paint);

        canvas.restore();
    }

}
