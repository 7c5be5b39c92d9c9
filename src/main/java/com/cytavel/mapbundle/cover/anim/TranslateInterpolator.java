package com.cytavel.mapbundle.cover.anim;

import android.view.animation.Interpolator;

/**
 * 平移插值：先快后慢
 */
public class TranslateInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return 1f - (1f - input) * (1f - input);
    }
}
