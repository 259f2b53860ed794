/*
 * Extends the platform's horizontal ProgressBar with a fixed range of 0 to 100. On each draw it
 * paints the progress text, centred over the bar, with a black anti-aliased paint.
 */
package cn.lorvezo.mydoctor.updater.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar (0 to 100) that shows its progress as a number ("42%") over the bar.
 */
public class NumberProgressBar extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 times scaledDensity is 12sp in pixels, so the text follows the user's font size
        // setting.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The number shown over the bar. */
    public String getProgressText() {
        return getProgress() + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so this centres the text vertically. For height 40, ascent -11 and
        // descent 3, the baseline is (40 - 3 + 11) / 2 = 24.
        float baseline = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        canvas.drawText(getProgressText(), getWidth() / 2f, baseline, textPaint);
    }
}
