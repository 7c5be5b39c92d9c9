/*
 * Lets a container take border styling (one radius or four corner radii, stroke color and width,
 * dash, shadow and a pressed-state listener); CustomerViewContainerV3 implements it.
 */
package com.cytavel.magiccube.widget

interface IBorder {
    /**
     * 圆角半径
     */
    fun setRadius(radiusDp : Float)

    /**
     * 支持分别设置4个圆角，顺序左上、右上、右下、左下
     * */
    fun setRadii(lt : Float, rt : Float, rb : Float, lb : Float)

    /**
     * 边框颜色
     */
    fun setStrokeColor(color: Int)

    /**
     * 边框宽度
     */
    fun setStrokeWidth(width : Float)

    /**
     * 是否是虚线
     */
    fun setDash(isDash : Boolean)

    /**
     * 设置阴影
     */
    fun setShadow(shadowColor : Int, shadowOffsetX : Float, shadowOffsetY : Float, shadowBlurRadius : Float)

    /**
     * 设置按压态背景变化监听
     */
    fun setPressedStateChangedListener(listener: IPressedStateChangedListener?)
}
