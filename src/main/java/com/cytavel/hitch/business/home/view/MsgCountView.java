package com.cytavel.hitch.business.home.view;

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

import androidx.appcompat.widget.AppCompatTextView;

public class MsgCountView extends AppCompatTextView {

    public static final int STYLE_NUMBER = 0;
    public static final int STYLE_DOT = 1;

    private int mStyle = STYLE_NUMBER;
    private int limitNum = 99;
    private int msgCountColor = Color.RED;
    private int mStrokeColor = 0xFFFFFFFF;

    public MsgCountView(Context context) {
        this(context, null);
    }

    public MsgCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dip2px(14));
        gradientDrawable.setColor(msgCountColor);
        setBackgroundDrawable(gradientDrawable);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);

        // Sizes the badge once after the first layout, so text set from XML gets the right shape;
        // after that, the TextWatcher below handles every text change.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before resizing, because setLayoutParams requests another layout pass
                // that would otherwise call this listener again.
                MsgCountView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                updateLayoutParams(MsgCountView.this.getText().toString());
            }
        });

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                getLayoutParams();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MsgCountView.this.updateLayoutParams(s.toString());
            }
        });
    }

    private int dip2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 14dp at density 2.75 is 38.5 + 0.5, which gives 39px.
        return (int) (dpValue * scale + 0.5f);
    }

    private int parseTextToNumber(String str) {
        if (str == null || str.equals("") || str.equals("0")) {
            return 0;
        }

        return Integer.parseInt(str);
    }

    private void showNumber(String text) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Reset to white because dot style makes the text transparent.
        setTextColor(Color.WHITE);      //显示数字时设置为白色

        if (lp == null) {
            // The view has no params before it is attached, so a 0x0 set is created and then
            // filled in.
            lp = new ViewGroup.LayoutParams(0, 0);
        }

        // Branches count characters, not value, so a capped text like "99+" has length 3 and takes
        // the last branch.
        if (text.equals("0") || text.length() == 0) {
            //0不显示
            setVisibility(View.GONE);
        } else if (text.length() == 1) {
            //一位(1-9)数显示原有宽高
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            lp.width = dip2px(14);
            lp.height = dip2px(14);
        } else if (text.length() == 2) {
            //两位数(10-99)显示原有高度 修改宽度
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            lp.width = dip2px(19);
            lp.height = dip2px(14);
        } else {
            // 多位数(100-999...)修改宽高
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            // At density 3.0: 2 + 13 = 15dp, then 45px wide. Height is dip2px(12) = 36px.
            lp.width = dip2px(2 + 13);
            lp.height = dip2px(12);
        }
        setLayoutParams(lp);
    }


    private void showDot(String text) {
        if (text.equals("") || text.equals("0")) {
            setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // In dot style the text stays set but is invisible, so only the round background shows
            // as a 6dp dot.
            setTextColor(Color.TRANSPARENT);
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(0, 0);
            }
            lp.width = dip2px(6);
            lp.height = dip2px(6);
            setLayoutParams(lp);
        }
    }

    /**
     * 更新布局参数
     */
    private void updateLayoutParams(String text) {
        // Made visible first because the show methods only hide the view for "0" or empty text. A
        // badge hidden by a zero count reappears when the count rises.
        setVisibility(View.VISIBLE);
        switch (mStyle) {
            case STYLE_NUMBER:
                showNumber(text);
                break;
            case STYLE_DOT:
                showDot(text);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * 设置文字 根据个数自适应宽度
     */
    public void setMsgCount(int num) {
        // A limit of 0 or less turns capping off. With the default 99, 120 becomes "99+" and 99
        // stays "99".
        if (limitNum <= 0) {
            setText(String.valueOf(num));
        } else {
            if (num > limitNum) {
                setText((limitNum) + "+");
            } else {
                setText(String.valueOf(num));
            }
        }
    }

    /**
     * 设置显示样式，数字或者圆点状
     */
    public void setShowStyle(int style) {
        mStyle = style;
        updateLayoutParams(getText().toString());
    }

    /**
     * Only later setMsgCount calls use the new limit. The current text is not redrawn.
     */
    public void setLimitCount(int count) {
        limitNum = count;
    }

    /**
     * Replaces the background. Radius is 7dp here and 14dp in the constructor, and the stroke uses
     * the stored mStrokeColor.
     */
    public void setMsgCountColor(int colorId) {
        msgCountColor = colorId;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dip2px(7));
        gradientDrawable.setColor(colorId);
        gradientDrawable.setStroke(dip2px(0.5f), mStrokeColor);
        setBackgroundDrawable(gradientDrawable);
        invalidate();
    }

    /**
     * The stroke colour applies to this drawable only. mStrokeColor is left as it was, so a later
     * setMsgCountColor(int) goes back to the stored stroke.
     */
    public void setMsgCountColor(int colorId, int strokeColorId) {
        msgCountColor = colorId;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dip2px(7));
        gradientDrawable.setColor(colorId);
        gradientDrawable.setStroke(dip2px(0.5f), strokeColorId);
        setBackgroundDrawable(gradientDrawable);
        invalidate();
    }

    /**
     * The stroke here is 1dp wide, while both setMsgCountColor methods use 0.5dp.
     */
    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dip2px(7));
        gradientDrawable.setColor(msgCountColor);
        gradientDrawable.setStroke(dip2px(1), strokeColor);
        setBackgroundDrawable(gradientDrawable);
        invalidate();
    }
}
