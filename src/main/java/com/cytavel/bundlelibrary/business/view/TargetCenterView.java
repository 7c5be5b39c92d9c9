package com.cytavel.bundlelibrary.business.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.hellobikeatlas.R;

/**
 * The pin at the map's centre, with an info view above it; while something loads for the pinned
 * place the pin bounces (startAnim) until closeAnim puts it back.
 */
public class TargetCenterView extends LinearLayout {

    private final ImageView pinView;
    private View topInfoView;
    private ObjectAnimator bounce;

    public TargetCenterView(Context context) {
        this(context, null);
    }

    public TargetCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        pinView = new ImageView(context);
        pinView.setImageResource(R.drawable.business_target_center_pin);
        addView(pinView);
    }

    /** Puts view above the pin, in place of any earlier one. */
    public void initTopInfoView(View view) {
        if (topInfoView != null) {
            removeView(topInfoView);
        }
        topInfoView = view;
        if (view != null) {
            addView(view, 0);
        }
    }

    public void startAnim() {
        if (bounce != null && bounce.isRunning()) {
            return;
        }
        float lift = -8 * getResources().getDisplayMetrics().density;
        bounce = ObjectAnimator.ofFloat(pinView, View.TRANSLATION_Y, 0f, lift, 0f);
        bounce.setDuration(600);
        bounce.setRepeatCount(ValueAnimator.INFINITE);
        bounce.start();
    }

    /** Bounces the pin for duration milliseconds, then puts it back. */
    public void startAnimForTime(long duration) {
        startAnim();
        postDelayed(this::closeAnim, duration);
    }

    public void closeAnim() {
        if (bounce != null) {
            bounce.cancel();
            bounce = null;
        }
        pinView.setTranslationY(0f);
    }

    public boolean isAnimating() {
        return bounce != null && bounce.isRunning();
    }
}
