/*
 * Wraps the map engine's translate animation so that each animation fraction is reported to an
 * optional listener, after the base class has applied the translation for that frame.
 */
package com.cytavel.map.sctx.anim;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.animation.GLTransformation;
import com.autonavi.amap.mapcore.animation.GLTranslateAnimation;

public class HLGLTranslateAnimation extends GLTranslateAnimation {
    public HLTranslateInterface translateListener;

    public HLGLTranslateAnimation(LatLng latLng) {
        super(latLng);
    }

    @Override
    protected void applyTransformation(float fraction, GLTransformation transformation) {
        super.applyTransformation(fraction,transformation);
        if (translateListener !=null) {
            translateListener.onAnimationUpdate(fraction);
        }
    }
}
