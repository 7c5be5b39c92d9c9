/*
 * Shows a badge next to a tab icon in one of three styles set by mStyle: a sized count, a small
 * coloured dot, or an image-backed bubble. Text drives the badge: setMsgCount and setBubbleContent
 * set the text, the TextWatcher passes each new text to refreshLayoutParams, and
 * updateLayoutParams makes the view visible and then resizes, repositions or hides it through
 * showNumber, showDot or showBubble. A one-shot global layout listener runs the same refresh once
 * the view has layout params. msgCountColor and mStrokeColor are shared by the constructor,
 * showDot and the colour setters, each of which rebuilds a rounded GradientDrawable background.
 */
package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.cytavel.hellobikeatlas.R;

public class MsgCountDotView extends AppCompatTextView {

    /**
     * STYLE_NUMBER, STYLE_DOT and STYLE_BUBBLE are the values updateLayoutParams switches on; any
     * other value leaves size and position as they were.
     */
    public static final int STYLE_NUMBER = 0;

    public static final int STYLE_DOT = 1;

    public static final int STYLE_BUBBLE = 2;

    /**
     * Read only by showBubble, which ignores the refreshed text and uses this field instead.
     */
    private String bubbleContent;

    private int mStyle = STYLE_NUMBER;

    /**
     * Cap used by setMsgCount: with 99, a count of 150 shows "99+"; zero or a negative value turns
     * the cap off.
     */
    private int limitNum = 99;

    /**
     * Fill colour for the default, dot and setMsgCountColor backgrounds.
     */
    private int msgCountColor = Color.RED;
    /**
     * Colour of the 1dp border drawn round those backgrounds.
     */
    private int mStrokeColor = Color.WHITE;

    public MsgCountDotView(Context context) {
        this(context, null);
    }

    public MsgCountDotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Static entry point used by both listeners registered in the constructor.
     */
    public static void refreshLayoutParams(MsgCountDotView msgCountDotView, String text) {
        msgCountDotView.updateLayoutParams(text);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 7dp at density 2.75 gives 19.25
     * + 0.5 = 19.75, truncated to 19.
     */
    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Null, empty and "0" give 0; other text goes to Integer.parseInt, which throws
     * NumberFormatException on text such as "99+".
     */
    private int parseTextToNumber(String text) {
        int count;
        if (text == null || text.equals("")) {
            count = 0;
        } else if (text.equals("0")) {
            count = 0;
        } else {
            count = Integer.parseInt(text);
        }
        return count;
    }

    /**
     * Empty or "0" content hides the view; a null bubbleContent fails the first test and is drawn
     * as a bubble. Content longer than two characters is pinned to the parent's right edge with a
     * 4dp end margin; shorter content sits 20dp in from the icon's left edge.
     */
    private void showBubble() {

        if (bubbleContent != null && (bubbleContent.equals("") || bubbleContent.equals("0"))) {
            setVisibility(View.GONE);
        } else {
            setBackgroundResource(R.mipmap.middleware_tab_bubble_bg);
            setTextColor(Color.WHITE);
            // The cast needs a RelativeLayout parent, since the rules below are RelativeLayout
            // rules.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (bubbleContent != null && bubbleContent.length() > 2) {
                // The params object is reused between calls, so the opposite rule is removed
                // first; otherwise a switch between short and long content would keep both
                // alignments.
                layoutParams.removeRule(RelativeLayout.ALIGN_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMarginStart(dip2px(0f));
                layoutParams.setMarginEnd(dip2px(4f));
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_tab_icon);
                layoutParams.setMarginStart(dip2px(20f));
                layoutParams.setMarginEnd(dip2px(0f));
            }
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_tab_icon);
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the exact text "0" hides the dot, so empty text still shows it. A 10dp square with a
     * 7dp corner radius comes out as a circle, and transparent text keeps the count in place but
     * unseen.
     */
    private void showDot(String text) {
        if ("0".equals(text)) {
            setVisibility(View.GONE);
        } else {
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setCornerRadius(dip2px(7f));
            backgroundDrawable.setColor(msgCountColor);
            backgroundDrawable.setStroke(dip2px(1), mStrokeColor);
            setBackgroundDrawable(backgroundDrawable);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            setTextColor(Color.TRANSPARENT);
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(0, 0);
            }
            // Clears the right-edge rule a previous long bubble may have left on these reused
            // params.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_tab_icon);
            layoutParams.setMarginStart(dip2px(18f));
            layoutParams.setMarginEnd(dip2px(0f));
            layoutParams.width = dip2px(10f);
            layoutParams.height = dip2px(10f);
            setLayoutParams(layoutParams);
            invalidate();
        }
    }

    /**
     * Sizes by text length: one character gets 14x14dp, two get 13.5x12dp, and anything longer, or
     * null text, gets 15x13dp. "0" or empty text hides the view, yet the params are still applied.
     */
    private void showNumber(String text) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        setTextColor(Color.WHITE);
        if (layoutParams == null) {
            // Plain ViewGroup params carry no alignment rules, so this style only sets the width
            // and height.
            layoutParams = new ViewGroup.LayoutParams(0, 0);
        }
        if (text != null && (text.equals("0") || text.length() == 0)) {
            setVisibility(View.GONE);
        } else if (text != null && text.length() == 1) {
            layoutParams.width = dip2px(14f);
            layoutParams.height = dip2px(14f);
        } else if (text != null && text.length() == 2) {
            // At density 3.0: 12 + 1.5 = 13.5dp, then 41px wide and 36px high.
            layoutParams.width = dip2px(12 + 1.5f);
            layoutParams.height = dip2px(12);
        } else {
            // At density 3.0: 13 + 2 = 15dp, then 45px wide and 39px high. Text such
            // as "99+" lands here.
            layoutParams.width = dip2px(13 + 2);
            layoutParams.height = dip2px(13);
        }
        setLayoutParams(layoutParams);
    }

    private void updateLayoutParams(String text) {
        // Making the view visible first lets each refresh undo an earlier GONE; the show methods
        // hide it again for empty or "0" text.
        setVisibility(View.VISIBLE);
        switch (mStyle) {
            case STYLE_NUMBER:
                showNumber(text);
                break;
            case STYLE_DOT:
                showDot(text);
                break;
            case STYLE_BUBBLE:
                showBubble();
                break;
                default:
                    break;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The field is set before setText because setText fires afterTextChanged, which in bubble
     * style reads bubbleContent; the other order would lay out the previous content.
     */
    public void setBubbleContent(String bubbleContent) {
        try {
            this.bubbleContent = bubbleContent;
            setText(bubbleContent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void setLimitCount(int limitCount) {
        limitNum = limitCount;
    }

    /**
     * A negative count only hides the view and leaves the text as it was; the next text change
     * makes it visible again. With limitNum 99, 120 becomes "99+", which showNumber gives its
     * widest size.
     */
    public void setMsgCount(final int count) {
        if (count < 0) {
            setVisibility(View.GONE);
            return;
        }

        if (limitNum <= 0) {
            setText(String.valueOf(count));
            return;
        }

        if (count > limitNum) {
            setText(limitNum + "+");
        } else {
            setText(String.valueOf(count));
        }
    }

    /**
     * Replaces the whole background with a rounded fill using the current mStrokeColor; in bubble
     * style this covers the bubble image until showBubble runs again.
     */
    public void setMsgCountColor(int msgCountColor) {
        this.msgCountColor = msgCountColor;
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(dip2px(7f));
        backgroundDrawable.setColor(msgCountColor);
        backgroundDrawable.setStroke(dip2px(1), mStrokeColor);
        setBackgroundDrawable(backgroundDrawable);
        invalidate();
    }
    /**
     * strokeColor applies only to this drawable; showDot and setMsgCountColor(int) go on drawing
     * with mStrokeColor.
     */
    public void setMsgCountColor(int msgCountColor,int strokeColor) {
        this.msgCountColor = msgCountColor;
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(dip2px(7f));
        backgroundDrawable.setColor(msgCountColor);
        backgroundDrawable.setStroke(dip2px(1), strokeColor);
        setBackgroundDrawable(backgroundDrawable);
        invalidate();
    }

    /**
     * Re-applies the current text so the new style takes effect without a text change.
     */
    public void setShowStyle(int style) {
        mStyle = style;
        updateLayoutParams(this.getText().toString());
    }

    /**
     * Sets the default look: rounded red fill with a white border, centred white 9dp text.
     */
    public MsgCountDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(dip2px(7f));
        backgroundDrawable.setColor(msgCountColor);
        backgroundDrawable.setStroke(dip2px(1), mStrokeColor);
        setBackgroundDrawable(backgroundDrawable);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        setTextColor(Color.WHITE);
        // Refreshes once after the first layout pass, when getLayoutParams reflects the parent the
        // view was added to.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs only once.
                MsgCountDotView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                refreshLayoutParams(MsgCountDotView.this, getText().toString());
            }
        });
        // Every text change, including setText from setMsgCount and setBubbleContent, re-runs the
        // style's sizing.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshLayoutParams(MsgCountDotView.this, editable.toString());
            }
        });
    }

    /**
     * Stores the colour for later backgrounds and rebuilds the current one with msgCountColor as
     * the fill.
     */
    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(dip2px(7f));
        backgroundDrawable.setColor(msgCountColor);
        backgroundDrawable.setStroke(dip2px(1), strokeColor);
        setBackgroundDrawable(backgroundDrawable);
        invalidate();
    }


}
