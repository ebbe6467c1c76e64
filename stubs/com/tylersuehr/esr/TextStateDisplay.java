// Stand-in for the empty-state library's text display: a title and a subtitle, centred.
package com.tylersuehr.esr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextStateDisplay {

    private final String title;
    private final String subtitle;
    private final Paint titlePaint;
    private final Paint subtitlePaint;

    public TextStateDisplay(Context context, String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        titlePaint = paint(22 * scaledDensity, Typeface.DEFAULT_BOLD);
        subtitlePaint = paint(16 * scaledDensity, Typeface.DEFAULT);
    }

    private static Paint paint(float textSize, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        return paint;
    }

    void draw(Canvas canvas, int width, int height) {
        float x = width / 2f;
        float y = height / 2f;
        canvas.drawText(title, x, y, titlePaint);
        canvas.drawText(subtitle, x, y + subtitlePaint.getTextSize() * 1.5f, subtitlePaint);
    }
}
