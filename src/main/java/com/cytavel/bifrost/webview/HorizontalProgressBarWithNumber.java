package com.cytavel.bifrost.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A flat horizontal progress bar: the reached part in one colour, the rest in another, and the
 * percentage drawn at the reached end unless turned off.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int reachColor = Color.BLUE;
    private int unReachColor = Color.LTGRAY;
    private boolean drawText = true;

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setReachColor(int color) {
        reachColor = color;
        invalidate();
    }

    public void setUnReachColor(int color) {
        unReachColor = color;
        invalidate();
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float reached = width * getProgress() / (float) Math.max(1, getMax());
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        String text = getProgress() + "%";
        float textWidth = drawText ? paint.measureText(text) : 0;
        reached = Math.max(0, Math.min(reached, width - textWidth));
        paint.setColor(reachColor);
        canvas.drawRect(getPaddingLeft(), top, getPaddingLeft() + reached, bottom, paint);
        if (drawText) {
            canvas.drawText(text, getPaddingLeft() + reached, (top + bottom) / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(unReachColor);
        canvas.drawRect(getPaddingLeft() + reached + textWidth, top, getPaddingLeft() + width, bottom, paint);
    }
}
