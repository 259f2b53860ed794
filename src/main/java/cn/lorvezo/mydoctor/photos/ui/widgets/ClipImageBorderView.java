/*
 * Dims the whole view with a translucent black fill except for a circle, then outlines that circle
 * in white. The circle is centred vertically, and its diameter is the view width minus twice the
 * horizontal padding. The padding set through setHorizontalPadding is only read on the next draw,
 * because the setter does not invalidate the view.
 */
package cn.lorvezo.mydoctor.photos.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

public class ClipImageBorderView extends View {

    private int horizontalPadding;

    private int borderWidth;
    private int borderColor;
    private Paint borderPaint;
    private Paint maskPaint;
    private Path clipPath;
    private Rect drawingRect;

    public ClipImageBorderView(Context context) {
        super(context);
        // One density-independent pixel rounded to whole pixels, e.g. density 1.5 gives (int) 2.0
        // = 2 and density 3.0 gives 3.
        borderWidth = (int) (getResources().getDisplayMetrics().density + 0.5f);
        borderColor = Color.WHITE;
        borderPaint = new Paint();
        maskPaint = new Paint();
        clipPath = new Path();
        drawingRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        maskPaint.setColor(Color.parseColor("#aa000000"));
        maskPaint.setStyle(Paint.Style.FILL);

        this.getDrawingRect(drawingRect);

        // E.g. width 1080 and padding 40 give radius 500 and cx 540; if the view is shorter than
        // the diameter, the circle runs past the top and bottom edges.
        float radius = (getWidth() - horizontalPadding * 2) * 0.5f;
        float cx = horizontalPadding + radius;
        float cy = getHeight() * 0.5f;

        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        // The DIFFERENCE clip keeps the mask off the circle's interior, and it also hides the
        // inner half of the stroke drawn next; restore removes the clip afterwards.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawRect(drawingRect, maskPaint);
        canvas.drawPath(clipPath, borderPaint);
        canvas.restore();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }
}
