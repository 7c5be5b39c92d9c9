package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

/**
 * An on/off switch whose state can also be set by code without telling the checked-change
 * listener, so that putting the switch back after a refused change fires no second event.
 */
public class SwitchButton extends SwitchCompat {

    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        this.onCheckedChangeListener = listener;
    }

    /**
     * Moves the thumb with its animation, without calling the listener.
     */
    public void setCheckedNoEvent(boolean checked) {
        OnCheckedChangeListener listener = onCheckedChangeListener;
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Puts the thumb at once, without animation and without calling the listener.
     */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        OnCheckedChangeListener listener = onCheckedChangeListener;
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        jumpDrawablesToCurrentState();
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Colours the track from a colour (or colour state list) resource, so each page can show its
     * own "on" colour.
     */
    public void setBackColorRes(int colorRes) {
        setTrackTintList(ContextCompat.getColorStateList(getContext(), colorRes));
    }
}
