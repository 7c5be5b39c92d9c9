/*
 * Polygon overlay that forwards reads and writes of its points, holes, fill and stroke colors,
 * stroke width, z-order and visibility to a PolygonWrapper, which owns the drawn shape. The
 * constructor registers this object as the wrapper's host, so the two refer to each other from
 * then on. For animation, the base class asks isValidateAnimation whether a type is allowed and
 * generateUpdateListener for a per-frame callback. Only alpha is supported, and each frame applies
 * it by rewriting the alpha channel of the stroke color.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.blankj.utilcode.util.ColorUtils;
import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.wrappers.gaode.PolygonWrapper;

import java.util.List;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

/**
 * 多边形覆盖物
 */
public final class Polygon extends BaseOverlay {
    /**
     * 多边形覆盖物的适配器
     */
    private final PolygonWrapper wrapper;

    /**
     * 构造函数
     *
     * @param wrapper 包装器（不能为空）
     */
    public Polygon(@Nonnull PolygonWrapper wrapper) {
        // Fails fast with a NullPointerException here, before setHost could be called on a null
        // wrapper.
        Preconditions.checkNotNull(wrapper, "wrapper不能为null。");
        this.wrapper = wrapper;
        // Host registration must come after the field assignment; from here on the wrapper holds a
        // reference back to this overlay.
        this.wrapper.setHost(this);
    }

    /**
     * 透明度动画回调
     *
     * @param animation 动画
     */
    private void alphaUpdateCallback(ValueAnimator animation) {
        // The animator is expected to produce float values; an animator of another value type
        // fails this cast with a ClassCastException.
        float alpha = (float) animation.getAnimatedValue();
        // Reads the current stroke color back from the wrapper and replaces only its alpha
        // channel, keeping red, green and blue; the fill color is not touched. For example, an
        // animated value of 0.5 on opaque black gives half-transparent black.
        setStrokeColor(ColorUtils.setAlphaComponent(getStrokeColor(), alpha)); // 更新边框颜色的透明度
    }

    /**
     * 备份属性
     */
    @Override
    protected void backup() {
        // empty
    }

    /**
     * 判断某个地理坐标点是否在多边形范围内
     *
     * @param coordinate 地理坐标点
     * @return 地理坐标点落在多边形内时返回true
     */
    public boolean contains(LatLng coordinate) {
        // The containment test is done entirely by the wrapper; no geometry is computed here.
        return this.wrapper.contains(coordinate);
    }

    /**
     * 创建多边形覆盖属性的属性更新动画
     *
     * @param type 动画类型
     * @return 多边形覆盖物属性的属性更新动画
     */
    @Override
    protected ValueAnimator.AnimatorUpdateListener generateUpdateListener(HLAnimation.Type type) {
        // A null type yields no listener instead of a NullPointerException from switching on a
        // null enum.
        if (type == null) {
            return null;
        }
        switch (type) {
            case TYPE_ALPHA:
                return this::alphaUpdateCallback;
            default:
                // Any type other than alpha gets no listener, matching what isValidateAnimation
                // accepts.
                return null;
        }
    }

    /**
     * @return 返回多边形的填充颜色
     */
    public int getFillColor() {
        return this.wrapper.getFillColor();
    }

    /**
     * @return 返回多边形的孔
     */
    public List<List<LatLng>> getHoles() {
        return this.wrapper.getHoles();
    }

    /**
     * @return 返回多边形覆盖物的ID标识
     */
    public String getId() {
        return this.wrapper.getId();
    }

    /**
     * @return 返回多边形覆盖物的类型
     */
    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_POLYGON;
    }

    /**
     * @return 返回多边形的点
     */
    public List<LatLng> getPoints() {
        return this.wrapper.getPoints();
    }

    /**
     * @return 返回多边形的边框颜色
     */
    public int getStrokeColor() {
        return this.wrapper.getStrokeColor();
    }

    /**
     * @return 返回多边形的边框宽度
     */
    @Nonnegative
    public float getStrokeWidth() {
        return this.wrapper.getStrokeWidth();
    }

    /**
     * @return 返回多边形的层叠顺序
     */
    public float getZIndex() {
        return this.wrapper.getZIndex();
    }

    /**
     * 检查某个属性是否需要被新增到动画中
     * 透明度属性可以修改，其他的不支持
     *
     * @param type 动画类型
     * @return true表示允许加入到动画属性
     */
    @Override
    protected boolean isValidateAnimation(HLAnimation.Type type) {
        // Only alpha animation is accepted; this check and generateUpdateListener are both keyed
        // on TYPE_ALPHA, so a new type needs changes in both.
        return type == HLAnimation.Type.TYPE_ALPHA;
    }

    /**
     * @return 返回多边形是否可见
     */
    public boolean isVisible() {
        return this.wrapper.isVisible();
    }

    /**
     * 从地图上移除该多边形
     */
    public void remove() {
        this.wrapper.remove();
    }

    /**
     * 设置多边形的填充颜色
     *
     * @param fillColor 提供色值
     */
    public void setFillColor(int fillColor) {
        this.wrapper.setFillColor(fillColor);
    }


    /**
     * 设置多边形的孔
     *
     * @param holes 提供一组地理坐标列表
     */
    public void setHoles(@Nonnull List<? extends List<LatLng>> holes) {
        // The holes list goes to the wrapper as given; each inner list is one ring of coordinates.
        this.wrapper.setHoles(holes);
    }

    /**
     * 设置多边形的点
     *
     * @param points 地理坐标列表（不能为空）
     */
    public void setPoints(@Nonnull List<LatLng> points) {
        this.wrapper.setPoints(points);
    }

    /**
     * 设置多边形的边框颜色
     *
     * @param strokeColor 多边形边框颜色色值
     */
    public void setStrokeColor(int strokeColor) {
        this.wrapper.setStrokeColor(strokeColor);
    }

    /**
     * 设置多边形的边框宽度
     *
     * @param strokeWidth 宽度
     */
    public void setStrokeWidth(@Nonnegative float strokeWidth) {
        this.wrapper.setStrokeWidth(strokeWidth);
    }

    /**
     * 设置多边形的可见性
     *
     * @param visible 是否可见
     */
    public void setVisible(boolean visible) {
        this.wrapper.setVisible(visible);
    }

    /**
     * 设置多边形的层叠顺序
     *
     * @param zIndex zIndex
     */
    public void setZIndex(float zIndex) {
        this.wrapper.setZIndex(zIndex);
    }

}
