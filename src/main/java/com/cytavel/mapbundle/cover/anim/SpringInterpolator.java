package com.cytavel.mapbundle.cover.anim;

import android.view.animation.Interpolator;

/**
 * 弹簧插值：越过终点后来回衰减，factor 越小振荡越快
 */
public class SpringInterpolator implements Interpolator {
    private final float factor;

    public SpringInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
