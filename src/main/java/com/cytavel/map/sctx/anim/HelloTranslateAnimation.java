/*
 * Subclass of the library translate animation that passes duration and interpolator to its
 * internal GL animation and lets callers attach a per-frame fraction listener.
 */
package com.cytavel.map.sctx.anim;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.animation.TranslateAnimation;

public class HelloTranslateAnimation extends TranslateAnimation {

    public HelloTranslateAnimation(LatLng latLng) {
        super(latLng);
    }

    public void setTranslateListener(HLTranslateInterface listener) {
        try {
            // This class does not create the GL animation itself, so the listener is stored only
            // if that object is an HLGLTranslateAnimation; otherwise the call changes nothing.
            if (this.glAnimation instanceof HLGLTranslateAnimation) {
                ((HLGLTranslateAnimation)this.glAnimation).translateListener = listener;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
