/*
 * Draws an ECG-like line that is revealed from left to right as progress goes from 0 to 100: flat,
 * a spike up then down, flat, a second spike, then flat again. getPointByProgress maps progress to
 * a polyline through fixed points scaled by the size recorded in onSizeChanged, ending at a point
 * interpolated inside the current segment. onDraw joins those points and marks the moving tip with
 * a dot. setProgress triggers a redraw, so an animator on the "progress" property can drive the
 * drawing.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import cn.lorvezo.mydoctor.base.util.ScreenUtil;

/**
 * Draws an ECG-style line whose visible length follows the progress.
 */
public class Electrocardiogram extends View {

    /**
     * Zero until onSizeChanged runs, so a draw before layout puts every point at the origin.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * 距离边缘多少
     */
    private float startRatio = 0.04411765f;
    /**
     * Fraction of the width where the line ends. For a 1000 px wide view the line runs from 44.1
     * px to 955.9 px.
     */
    private float endRatio = 0.9558824f;
    /**
     * 上下峰距顶部距离
     */
    private float peakRatio = 0.20472442f;

    /**
     * 进度条进度
     */
    private int progress = 0;
    private Context context;

    public Electrocardiogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);
        initPaints();
    }

    public int getProgress() {
        return this.progress;
    }

    /**
     * Accepts any int. 0 to 100 covers the whole line; above 100, getPointByProgress returns an
     * empty array and nothing is drawn.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Tip dot radius is 1 dp in pixels plus 1.
        int radius = ScreenUtil.dipToPx(1) + 1;


        points = getPointByProgress();

        for (int i = 0; i < points.length; i++) {
            if (i != 0) {
                canvas.drawLine(points[i - 1].x, points[i - 1].y, points[i].x, points[i].y, linePaint);//绘制线条
                // Draws the dot on the last point only, and only when it lies more than a radius
                // inside both ends. Progress 0, with the tip at the start, and progress 100, with
                // the tip at the end, draw no dot.
                if (i == points.length - 1) {
                    if (points[i].x > (radius + viewWidth * startRatio) && points[i].x < (viewWidth * endRatio - radius)) {
                        canvas.drawCircle(points[i].x, points[i].y, radius, linePaint); //绘制轨迹前头增加一点
                    }
                }
            }
        }
    }

    PointF[] points;

    /**
     * p1 and p10 sit at the margins on the vertical middle, which is viewHeight / 2 with integer
     * division, so height 101 gives 50. p2, p5, p6 and p9 lie on the middle at 20%, 40%, 60% and
     * 80% of the width. p3 and p7 rise to peakRatio of the height at 25% and 65%, and p4 and p8
     * drop to the same distance from the bottom at 35% and 75%. Height 254 puts the peaks near y
     * 52 and y 202.
     */
    private PointF[] getPointByProgress() {
        PointF p1 = new PointF();
        p1.set(viewWidth * startRatio, viewHeight / 2);
        PointF p2 = new PointF();
        p2.set(viewWidth * 0.2f, viewHeight / 2);
        PointF p3 = new PointF();
        p3.set(viewWidth * 0.25f, peakRatio * viewHeight);
        PointF p4 = new PointF();
        p4.set(viewWidth * 0.35f, viewHeight - viewHeight * peakRatio);
        PointF p5 = new PointF();
        p5.set(viewWidth * 0.4f, viewHeight / 2);
        PointF p6 = new PointF();
        p6.set(viewWidth * 0.6f, viewHeight / 2);
        PointF p7 = new PointF();
        p7.set(viewWidth * 0.65f, peakRatio * viewHeight);
        PointF p8 = new PointF();
        p8.set(viewWidth * 0.75f, viewHeight - viewHeight * peakRatio);
        PointF p9 = new PointF();
        p9.set(viewWidth * 0.8f, viewHeight / 2);
        PointF p10 = new PointF();
        p10.set(viewWidth * endRatio, viewHeight / 2);

        PointF[] points = new PointF[0];
        float realProgress = progress * 0.01f;
        // Each threshold equals the x fraction of a point, so the branch picks the segment the tip
        // is in, and t is how far through that segment it is. Example: progress 30 gives 0.3,
        // which falls in (0.25, 0.35], so t = 0.5, halfway between the top and bottom of the first
        // spike.
        if (realProgress <= 0.2f) {
            //Pt(x,y)=P1+(P2-P1)*t
            float t = realProgress / 0.2f * (0.2f - startRatio);
            // Simplifies to realProgress / 0.2; progress 10 gives 0.5, the midpoint of p1 and p2.
            float t2 = (startRatio + t - startRatio) / (0.2f - startRatio);
            PointF p12 = interpolate(p1, p2, t2);
            points = new PointF[]{p1, p12};
        } else if (realProgress <= 0.25f) {
            //Pt(x,y)=P1+(P2-P1)*t
            float t = (realProgress - 0.2f) / (0.25f - 0.2f);
            PointF p23 = interpolate(p2, p3, t);
            points = new PointF[]{p1, p2, p23};
        } else if (realProgress <= 0.35f) {
            //Pt(x,y)=P1+(P2-P1)*t
            float t = (realProgress - 0.25f) / (0.35f - 0.25f);
            PointF p34 = interpolate(p3, p4, t);
            points = new PointF[]{p1, p2, p3, p34};
        } else if (realProgress <= 0.4f) {
            //Pt(x,y)=P1+(P2-P1)*t
            float t = (realProgress - 0.35f) / (0.4f - 0.35f);
            PointF p45 = interpolate(p4, p5, t);
            points = new PointF[]{p1, p2, p3, p4, p45};
        } else if (realProgress <= 0.6f) {
            //Pt(x,y)=P1+(P2-P1)*t
            float t = (realProgress - 0.4f) / (0.6f - 0.4f);
            PointF p56 = interpolate(p5, p6, t);
            points = new PointF[]{p1, p2, p3, p4, p5, p56};
        } else if (realProgress <= 0.65f) {
            //Pt(x,y)=P1+(P2-P1)*t
            float t = (realProgress - 0.6f) / (0.65f - 0.6f);
            PointF p67 = interpolate(p6, p7, t);
            points = new PointF[]{p1, p2, p3, p4, p5, p6, p67};
        } else if (realProgress <= 0.75f) {
            //Pt(x,y)=P1+(P2-P1)*t
            float t = (realProgress - 0.65f) / (0.75f - 0.65f);
            PointF p78 = interpolate(p7, p8, t);
            points = new PointF[]{p1, p2, p3, p4, p5, p6, p7, p78};
        } else if (realProgress <= 0.8f) {
            //Pt(x,y)=P1+(P2-P1)*t
            float t = (realProgress - 0.75f) / (0.8f - 0.75f);
            PointF p89 = interpolate(p8, p9, t);
            points = new PointF[]{p1, p2, p3, p4, p5, p6, p7, p8, p89};
        } else if (realProgress <= 1f) {
            //Pt(x,y)=P1+(P2-P1)*t
            float t = (0.8f + (realProgress - 0.8f) * (endRatio - 0.8f) * 5 - 0.8f) / (endRatio - 0.8f);
            PointF p910 = interpolate(p9, p10, t);
            points = new PointF[]{p1, p2, p3, p4, p5, p6, p7, p8, p9, p910};
        }
        // Empty when progress is above 100, because no branch matches.
        return points;
    }

    private Paint fillPaint;
    /**
     * 线条画笔
     */
    private Paint linePaint;


    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setFilterBitmap(true);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xFF36D9C4);
        linePaint.setStrokeWidth(ScreenUtil.dipToPx(1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * 线性插值算法
     * Pt(x,y)=P1+(P2-P1)*t
     *
     * @param p1       起点
     * @param p2       终点
     * @param fraction 百分比
     * @return 插值点
     */
    public PointF interpolate(PointF p1, PointF p2, float fraction) {
        PointF point = new PointF();
        // The fraction is not clamped: 0 gives p1, 1 gives p2, and values outside 0 to 1
        // extrapolate beyond the segment.
        point.set(p1.x + (p2.x - p1.x) * fraction, p1.y + (p2.y - p1.y) * fraction);
        return point;
    }
}
