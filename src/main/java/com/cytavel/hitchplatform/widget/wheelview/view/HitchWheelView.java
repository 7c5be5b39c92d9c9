package com.cytavel.hitchplatform.widget.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.cytavel.hitchplatform.widget.wheelview.adapter.WheelAdapter;

/**
 * A vertical wheel picker: the adapter's items stand one a row, the row in the middle is the
 * selected one (drawn with the centre text size, colour and typeface, between two divider lines).
 * Dragging scrolls the rows; on release the wheel settles on the nearest row and tells the
 * listener its index.
 */
public class HitchWheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineSpacingMultiplier = 1.6f;
    private int itemsVisibleCount = 5;
    private boolean cyclic;
    private boolean alphaGradient;
    private OnItemSelectedListener listener;
    private WheelAdapter<?> adapter;
    private int currentItem;
    /** Scroll offset in pixels from the current item; positive drags towards later items. */
    private float scrollOffset;
    private float lastTouchY;

    public HitchWheelView(Context context) {
        this(context, null);
    }

    public HitchWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HitchWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outerPaint.setColor(Color.GRAY);
        centerPaint.setColor(Color.BLACK);
        dividerPaint.setColor(Color.LTGRAY);
        setTextSize(16f);
        setCenterTextSize(16f);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index, held inside the adapter's items. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        scrollOffset = 0f;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Tells the listener the index of the current item. */
    public void onItemSelected() {
        if (listener != null) {
            listener.onItemSelected(currentItem);
        }
    }

    public void setTextSize(float sp) {
        outerPaint.setTextSize(toPx(sp));
        requestLayout();
    }

    public void setCenterTextSize(float sp) {
        centerPaint.setTextSize(toPx(sp));
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextStyleCenter(Typeface typeface) {
        centerPaint.setTypeface(typeface);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        // An even count is raised by one so that one row stands in the middle.
        itemsVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    private float toPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        return Math.max(outerPaint.getTextSize(), centerPaint.getTextSize()) * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(Math.round(itemHeight() * itemsVisibleCount), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    /** The adapter index that position stands for, or -1 for an empty row. */
    private int indexAt(int position) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            return Math.floorMod(position, count);
        }
        return position >= 0 && position < count ? position : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float centerY = getHeight() / 2f;
        float rowHeight = itemHeight();
        int half = itemsVisibleCount / 2 + 1;
        int shift = Math.round(scrollOffset / rowHeight);
        for (int row = shift - half; row <= shift + half; row++) {
            int index = indexAt(currentItem + row);
            if (index < 0) {
                continue;
            }
            float y = centerY + row * rowHeight - scrollOffset;
            Paint paint = Math.abs(y - centerY) < rowHeight / 2 ? centerPaint : outerPaint;
            String text = String.valueOf(adapter.getItem(index));
            int alpha = paint.getAlpha();
            if (alphaGradient) {
                paint.setAlpha(Math.max(0, Math.min(255, Math.round(255 * (1 - Math.abs(y - centerY) / (half * rowHeight))))));
            }
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, y - (paint.ascent() + paint.descent()) / 2, paint);
            paint.setAlpha(alpha);
        }
        canvas.drawLine(0f, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, dividerPaint);
        canvas.drawLine(0f, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastTouchY - event.getY();
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int rows = Math.round(scrollOffset / itemHeight());
                int count = adapter == null ? 0 : adapter.getItemsCount();
                setCurrentItem(cyclic && count > 0 ? Math.floorMod(currentItem + rows, count) : currentItem + rows);
                onItemSelected();
                break;
            default:
                break;
        }
        return true;
    }
}
