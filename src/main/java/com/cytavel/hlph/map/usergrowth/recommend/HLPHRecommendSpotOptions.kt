/*
 * Holds drawing settings for recommendation spots and their selected-area state: colors, stroke
 * widths, zoom range, maximum counts, icons, z-index and visibility flags. Callers configure it
 * through with* methods that return the same instance for chaining, and renderers read each value
 * back through a getter. Nothing is validated, so any Int or Float passed in is stored as given.
 */
package com.cytavel.hlph.map.usergrowth.recommend

import com.cytavel.map.maps.model.BitmapDescriptor

/**
 * One mutable instance is shared by whoever holds it, so a with* call changes the value for every
 * later reader.
 */
class HLPHRecommendSpotOptions {


    // region 原动态点
    // 动态点区域范围样式
    private var areaStyle: HLPHAreaStyle? = null

    // 动态点默认填充颜色
    private var fillColor: Int = -12751105

    // 动态点最小绘制的缩放级别
    private var minZoom: Int = 6

    // 动态点标记点
    private var icon: BitmapDescriptor? = null

    // 选中状态选中图标
    private var centerIcon: BitmapDescriptor? = null

    // 动态点区域范围选中状态描边颜色
    private var selectedStrokeColor: Int = -4498432

    // 动态点区域范围选中状态最小绘制的缩放级别
    private var selectedMinZoom: Int = 6

    // 动态点区域范围选中状态默认最大显示个数
    private var selectedMaxCount: Int = 40

    // 动态点区域范围选中状态是否展示
    private var selectedVisible: Boolean = true

    /**
     * Only set through withDisable and read through isDisable; it defaults to false.
     */
    private var disable: Boolean = false

    fun withDisable(isDisable: Boolean): HLPHRecommendSpotOptions {
        this.disable = isDisable
        return this
    }

    fun isDisable(): Boolean {
        return disable
    }

    /**
     *  动态点区域范围选中状态默认最大绘制的缩放级别
     */
    fun getSelectedMaxZoom(): Int {
        // Returns a field declared further down. Property initializers run before any method can
        // be called, so the default 20 is already in place.
        return selectedMaxZoom
    }

    /**
     *  动态点区域范围选中状态默认填充颜色
     */
    fun getSelectedFillColor(): Int {
        return selectedFillColor
    }

    /**
     * 动态点区域范围选中状态描边线宽
     */
    fun getSelectedStrokeWidth(): Float {
        return selectedStrokeWidth
    }

    /**
     *  动态点区域范围选中状态默认最大显示个数
     */
    fun getSelectedMaxCount(): Int {
        return selectedMaxCount
    }

    // 动态点区域范围选中状态默认填充颜色
    private var selectedFillColor: Int = -12751105

    // 动态点区域范围选中状态线宽
    private var selectedStrokeWidth: Float = 12.0f

    // 动态点区域范围选中状态默认最大缩放级别
    private var selectedMaxZoom: Int = 20

    // 动态点描边颜色
    private var strokeColor: Int = -4498432

    // 动态点描边线宽
    private var strokeWidth: Float = 12.0f

    // 动态点默认最大缩放级别
    private var maxZoom: Int = 20

    // 动态点默认最大显示个数
    private var maxCount: Int = 40

    // 动态点图层
    private var zIndex: Float = 11.0f

    // 动态点是否展示
    private var visible: Boolean = true

    // 是否添加到地图上
    private var withMap: Boolean = true

    /**
     * 样式构造方法，支持链式调用：
     * @param style 区域样式
     */
    fun withAreaStyle(style: HLPHAreaStyle): HLPHRecommendSpotOptions {
        this.areaStyle = style
        return this
    }

    /**
     * 显示隐藏设置
     * @param visible 为true时展示，false 时不展示
     */
    fun withVisible(visible: Boolean): HLPHRecommendSpotOptions {
        this.visible = visible
        return this
    }

    fun withFillColor(color: Int): HLPHRecommendSpotOptions {
        this.fillColor = color
        return this
    }


    fun withIcon(icon: BitmapDescriptor): HLPHRecommendSpotOptions {
        this.icon = icon
        return this
    }

    /**
     * 样式构造方法，支持链式调用：
     * @param color 描边颜色，如不设置，默认0xFFBB5C00
     */
    fun withStrokeColor(color: Int): HLPHRecommendSpotOptions {
        this.strokeColor = color
        return this
    }

    /**
     * @param zIndex 默认值11
     */
    fun setZIndex(zIndex: Float) {
        this.zIndex = zIndex
    }

    fun getAreaStyle(): HLPHAreaStyle? {
        return areaStyle
    }

    fun getFillColor(): Int {
        return fillColor
    }

    /**
     * minZoom, centerIcon, strokeWidth, maxZoom, maxCount and the selected* values read here have
     * no setter in this class. Their getters therefore always return the declared defaults, and
     * getCenterIcon is always null.
     */
    fun getMinZoom(): Int {
        return minZoom
    }

    fun getIcon(): BitmapDescriptor? {
        return icon
    }

    fun getSelectedStrokeColor(): Int {
        return selectedStrokeColor
    }

    fun getSelectedMinZoom(): Int {
        return selectedMinZoom
    }

    fun getStrokeColor(): Int {
        return strokeColor
    }

    fun getStrokeWidth(): Float {
        return strokeWidth
    }

    fun getMaxZoom(): Int {
        return maxZoom
    }

    fun getMaxCount(): Int {
        return maxCount
    }

    fun getZIndex(): Float {
        return zIndex
    }

    fun getCenterIcon(): BitmapDescriptor? {
        return centerIcon
    }

    fun isWithMap(): Boolean {
        return withMap
    }

    /**
     * Separate from visible: this sets withMap, which is read through isWithMap and defaults to
     * true.
     */
    fun withMapVisible(withMap: Boolean) :HLPHRecommendSpotOptions {
        this.withMap = withMap
        return this
    }
}
