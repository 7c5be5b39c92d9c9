/*
 * Line overlay that forwards its points, color, width, z-order, visibility, dotted and geodesic
 * flags, textures and transparency to a PolylineWrapper, which owns the drawn line. The
 * constructor registers this object as the wrapper's host, and getWrapper exposes that same
 * wrapper to other code. Alpha is the only animation type: isValidateAnimation accepts it and
 * generateUpdateListener returns a callback that passes each animated float to setTransparency.
 * Unlike the polygon overlay, the line color itself is not rewritten during the animation.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.wrappers.gaode.PolylineWrapper;

import java.util.List;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 线覆盖物
 */
public final class Polyline extends BaseOverlay {

    /**
     * 构造函数
     *
     * @param wrapper wrapper（不能为空）
     */
    public Polyline(@Nonnull PolylineWrapper wrapper) {
        // Rejects a null wrapper before setHost could be called on it.
        Preconditions.checkNotNull(wrapper, "wrapper不能为null。");
        this.wrapper = wrapper;
        // Host registration needs the field already assigned; after it the wrapper and this
        // overlay refer to each other.
        this.wrapper.setHost(this);
    }

    /**
     * 透明度动画回调
     *
     * @param animator 动画
     */
    private void alphaUpdateCallback(ValueAnimator animator) {
        // A float-valued animator is expected; another value type fails this cast with a
        // ClassCastException.
        float alpha = (float) animator.getAnimatedValue();
        // Each frame goes through setTransparency to the wrapper, leaving the color value as it
        // was.
        this.setTransparency(alpha);
    }

    @Override
    protected void backup() {
        // empty
    }

    /**
     * @param type 动画类型
     * @return 返回动画属性监听
     */
    @Nullable
    @Override
    protected ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type) {
        // A null type yields no listener instead of a NullPointerException from the switch.
        if (type == null) {
            return null;
        }
        switch (type) {
            case TYPE_ALPHA:
                return this::alphaUpdateCallback;
            default:
                // Non-alpha types get no listener, consistent with isValidateAnimation.
                return null;
        }
    }

    /**
     * @return 返回该线覆盖物的颜色
     */
    public int getColor() {
        return this.wrapper.getColor();
    }

    /**
     * @return 返回该线覆盖物的ID标识
     */
    public String getId() {
        return this.wrapper.getId();
    }

    /**
     * 获取配置
     *
     * @return 配置
     */
    public PolylineOptions getOptions() {
        // Reads the options straight from the wrapper; nothing is cached in this object.
        return this.wrapper.getOptions();
    }

    /**
     * @return 返回线覆盖物的类型
     */
    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_POLYLINE;
    }

    /**
     * @return 返回该线连接的地理坐标点
     */
    public List<LatLng> getPoints() {
        return this.wrapper.getPoints();
    }

    /**
     * @return 返回线的宽度
     */
    @Nonnegative
    public float getWidth() {
        return this.wrapper.getWidth();
    }

    /**
     * @return 返回线Wrapper
     */
    @Nonnull
    public PolylineWrapper getWrapper() {
        // Returns the shared wrapper itself, so changes made directly through it bypass this
        // overlay's methods.
        return this.wrapper;
    }

    /**
     * @return 返回线覆盖物的层叠顺序
     */
    public float getZIndex() {
        return this.wrapper.getZIndex();
    }

    /**
     * @return 是否设置虚线
     */
    public boolean isDottedLine() {
        return this.wrapper.isDottedLine();
    }

    /**
     * @return 是否是大地曲线
     */
    public boolean isGeodesic() {
        return this.wrapper.isGeodesic();
    }

    /**
     * 检查某个属性是否需要被新增到动画中
     * 线支持修改透明度属性
     * 其他属性目前不支持修改
     *
     * @param type 动画类型
     * @return true表示允许
     */
    @Override
    protected boolean isValidateAnimation(@Nonnull HLAnimation.Type type) {
        // Only TYPE_ALPHA is accepted; this must stay in step with generateUpdateListener.
        return type == HLAnimation.Type.TYPE_ALPHA;
    }

    /**
     * @return 返回线是否可见
     */
    public boolean isVisible() {
        return this.wrapper.isVisible();
    }

    /**
     * 从地图上移除该线
     */
    public void remove() {
        this.wrapper.remove();
    }

    /**
     * 设置线的颜色, 包含透明度
     *
     * @param color 线的颜色
     */
    public void setColor(int color) {
        this.wrapper.setColor(color);
    }

    /**
     * 设置自定义纹理
     *
     * @param customTexture customTexture
     */
    public void setCustomTexture(@Nullable BitmapDescriptor customTexture) {
        // Null is passed through to the wrapper unchanged, as in the other nullable texture
        // setters.
        this.wrapper.setCustomTexture(customTexture);
    }

    /**
     * 设置多段纹理的索引
     *
     * @param customTextureIndex customTextureIndex
     */
    public void setCustomTextureIndex(@Nullable List<Integer> customTextureIndex) {
        this.wrapper.setCustomTextureIndex(customTextureIndex);
    }

    /**
     * 设置多段纹理列表
     *
     * @param textureList 纹理列表
     */
    public void setCustomTextureList(@Nullable List<BitmapDescriptor> textureList) {
        // The list is handed to the wrapper's setCustomTextures under a different method name.
        this.wrapper.setCustomTextures(textureList);
    }

    /**
     * 设置线的虚线
     *
     * @param isDottedLine 是否虚线
     */
    public void setDottedLine(boolean isDottedLine) {
        this.wrapper.setDottedLine(isDottedLine);
    }

    /**
     * 设置线的大地曲线
     *
     * @param isGeodesic 是否是大地曲线
     */
    public void setGeodesic(boolean isGeodesic) {
        this.wrapper.setGeodesic(isGeodesic);
    }

    /**
     * 设置线的点
     *
     * @param points 地理坐标点列表（不能为空）
     */
    public void setPoints(@Nonnull List<LatLng> points) {
        // A null list is rejected here with a NullPointerException before it reaches the wrapper.
        Preconditions.checkNotNull(points);
        this.wrapper.setPoints(points);
    }

    /**
     * 设置线的透明度
     *
     * @param transparency 透明度
     */
    public void setTransparency(@Nonnegative float transparency) {
        // Also the target of the alpha animation, which calls it once per frame.
        this.wrapper.setTransparency(transparency);
    }

    /**
     * 设置线是否可见
     *
     * @param isVisible 是否可见
     */
    public void setVisible(boolean isVisible) {
        this.wrapper.setVisible(isVisible);
    }

    /**
     * 设置线的宽度
     *
     * @param width 线宽
     */
    public void setWidth(@Nonnegative float width) {
        this.wrapper.setWidth(width);
    }

    /**
     * 设置线的层叠顺序
     *
     * @param zIndex zIndex
     */
    public void setZIndex(float zIndex) {
        this.wrapper.setZIndex(zIndex);
    }

    /**
     * 本对象的wrapper
     */
    private final PolylineWrapper wrapper;
}
