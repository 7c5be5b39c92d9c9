/*
 * Holds drawing options for recommended spots on a map: an area style, stroke width and colour,
 * fill colour, visibility, a marker icon and marker size bounds. Each setter stores its value and
 * returns the same instance, so calls can be chained. Properties with a private setter can only be
 * changed through these methods.
 */
package com.cytavel.recommend.component

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.pickupspot.AreaStyle

class HLRecommendSpotOptions {

    var style: AreaStyle? = null
        private set

    var strokeWidth: Float = 12f
        private set
    /**
     * strokeColor, fillColor, isVisible and icon have public setters, so they can be assigned
     * directly as well as through the chained methods; both paths write the same field.
     */
    var strokeColor: Int = -12751105
    var fillColor: Int = -4498432
    var isVisible: Boolean = true
    /**
     * 指定点类型
     */
    var icon: BitmapDescriptor? = null

    /**
     * 指定点大小
     */
    var markerSize: Int = 6
        private set

    /**
     * 点最小值
     */
    var minSize: Int = 20
        private set


    /**
     * 点最大值
     */
    var maxSize: Int = 40
        /**
         * Any value is accepted for markerSize, minSize and maxSize; no range or ordering between
         * them is enforced here.
         */
        private set


    fun setStrokeWidth(width: Float): HLRecommendSpotOptions {
        this.strokeWidth = width
        return this
    }


    fun setStrokeColor(color: Int): HLRecommendSpotOptions {
        this.strokeColor = color
        return this
    }

    fun setIcon(icon: BitmapDescriptor): HLRecommendSpotOptions {
        this.icon = icon
        return this
    }



    /**
     * 设置样式
     * @param style [AreaStyle]
     */
    fun setStyle(style: AreaStyle): HLRecommendSpotOptions {
        this.style = style
        return this
    }


    /**
     * 设置可见性
     * @param visible Boolean
     */
    fun setVisible(visible: Boolean): HLRecommendSpotOptions {
        this.isVisible = visible
        return this
    }




    /**
     * 设置点颜色
     * @param color Int
     */
    fun setFillColor(color: Int): HLRecommendSpotOptions {
        this.fillColor = color
        return this
    }

    fun setMarkerSize(size: Int): HLRecommendSpotOptions {
        this.markerSize = size
        return this
    }

    fun setMinSize(size: Int): HLRecommendSpotOptions {
        this.minSize = size
        return this
    }

    fun setMaxSize(size: Int): HLRecommendSpotOptions {
        this.maxSize = size
        return this
    }


}
