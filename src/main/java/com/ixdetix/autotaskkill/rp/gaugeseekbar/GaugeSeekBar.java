/*
 * Draws a gauge as two arcs in the same rounded stroke: a track colour for the whole range, then
 * the primary colour over it for the filled share. setProgress only stores the fraction and
 * invalidates, so onDraw repaints both arcs from the current field each time.
 */
package com.ixdetix.autotaskkill.rp.gaugeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdetix.autotaskkill.rp.R;

/**
 * A gauge: an open arc of 270 degrees, filled from its start to the fraction given to
 * setProgress.
 */
public class GaugeSeekBar extends View {

    /**
     * Angles run clockwise from three o'clock. Starting at 135 and sweeping 270 runs from lower
     * left, over the top, to lower right at 405, which is 45 degrees.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float progress;

    public GaugeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, so a density of 2 gives a 24 px stroke.
        float stroke = 12 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{trackPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        trackPaint.setColor(getResources().getColor(R.color.gauge_track, null));
        progressPaint.setColor(getResources().getColor(R.color.primary, null));
    }

    /**
     * @param progress the filled share of the gauge, from 0 to 1
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc path, so insetting by half the width keeps the whole
        // stroke inside the padding.
        float inset = trackPaint.getStrokeWidth() / 2;
        arcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // For example, progress 0.5 sweeps 135 degrees and ends at 270, straight up.
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * progress, false, progressPaint);
    }
}
