/*
 * A map animation whose internal GL animation is an HLGLTranslateAnimation, so per-frame fractions
 * can reach a listener; duration and interpolator are passed straight to that GL animation.
 */
package com.cytavel.map.sctx.anim;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.animation.Animation;

public class HLTranslateAnimation extends Animation {

    public HLTranslateAnimation(LatLng latLng) {
        this.glAnimation = new HLGLTranslateAnimation(latLng);
    }

    public void setTranslateListener(HLTranslateInterface listener) {
        try {
            // The check always holds for animations built by this constructor; passing null clears
            // the listener, so no fractions are reported.
            if (this.glAnimation instanceof HLGLTranslateAnimation) {
                ((HLGLTranslateAnimation)this.glAnimation).translateListener = listener;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getAnimationType() {
        return "TranslateAnimation";
    }

    @Override
    public void setDuration(long duration) {
        this.glAnimation.setDuration(duration);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        this.glAnimation.setInterpolator(interpolator);
    }
}
