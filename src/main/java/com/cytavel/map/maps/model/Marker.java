package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.wrappers.gaode.MarkerWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 点标记覆盖物
 */
public final class Marker extends BasePointOverlay {

    private final MarkerWrapper wrapper;

    /**
     * 构造函数
     *
     * @param wrapper wrapper（不能为空）
     */
    public Marker(@Nonnull MarkerWrapper wrapper) {
        Preconditions.checkNotNull(wrapper, "wrapper不能为null。");
        this.wrapper = wrapper;
        this.wrapper.setHost(this);
    }

    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_MARKER;
    }

    @Override
    protected boolean isValidateAnimation(@Nonnull HLAnimation.Type type) {
        return type == HLAnimation.Type.TYPE_ALPHA || type == HLAnimation.Type.TYPE_ROTATE
                || type == HLAnimation.Type.TYPE_TRANSLATE || type == HLAnimation.Type.TYPE_SET;
    }

    @Override
    protected void backup() {
        // empty
    }

    @Nullable
    @Override
    protected ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case TYPE_ALPHA:
                return animator -> setAlpha((float) animator.getAnimatedValue());
            case TYPE_ROTATE:
                return animator -> setRotateAngle((float) animator.getAnimatedValue());
            case TYPE_TRANSLATE:
                return animator -> setPosition((LatLng) animator.getAnimatedValue());
            default:
                return null;
        }
    }

    /**
     * @return 返回Marker Wrapper
     */
    @Nonnull
    public MarkerWrapper getWrapper() {
        return this.wrapper;
    }

    public void setPosition(@Nonnull LatLng position) {
        this.wrapper.setPosition2(position);
    }

    @Nonnull
    public LatLng getPosition() {
        return this.wrapper.getPosition2();
    }

    public void setAlpha(float alpha) {
        this.wrapper.setAlpha2(alpha);
    }

    public float getAlpha() {
        return this.wrapper.getAlpha2();
    }

    public void setVisible(boolean visible) {
        this.wrapper.setVisible4(visible);
    }

    public boolean isVisible() {
        return this.wrapper.isVisible4();
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.wrapper.setAnchor2(anchorU, anchorV);
    }

    public void setRotateAngle(float rotateAngle) {
        this.wrapper.setRotateAngle2(rotateAngle);
    }

    public void setIcon(@Nullable BitmapDescriptor icon) {
        this.wrapper.setIcon2(icon == null ? null : icon.getWrapper());
    }

    public void showInfoWindow() {
        this.wrapper.showInfoWindow2();
    }

    public void hideInfoWindow() {
        this.wrapper.hideInfoWindow2();
    }

    public boolean isRemoved() {
        return this.wrapper.isRemoved2();
    }

    public void remove() {
        this.wrapper.remove4();
    }
}
