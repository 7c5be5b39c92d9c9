package com.cytavel.mapbundle.cover.anim;

import android.view.animation.Interpolator;

/**
 * 渐显插值：匀速
 */
public class AlphaInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
