package com.cytavel.vehicle.ui.floatwindow

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import kotlin.Pair
import kotlin.Unit

/**
 * Settings handed to VehicleFloatManager.addView. floatTag decides whether a new window is created
 * at all.
 */
class VehicleFloatConfig {
    /**
     * 设置是否允许触摸事件分发给弹框下面的View
     * 默认 false
     */
    var dispatchChild = false

    // 设置可见状态
    var visibility = View.VISIBLE

    /**
     * 设置 Window 重心位置
     * 默认 [Gravity.START] or [Gravity.TOP]
     */
    var gravity = Gravity.START or Gravity.TOP

    /**
     * 设置偏移位置
     * 默认 0 0
     */
    var gravityOffset = Pair(0, 0)

    /**
     * 默认位置
     * 默认 0 0
     */
    var defaultLocation = Pair(0, 0)

    /**
     * 设置布局宽度
     * 默认 - ViewGroup.LayoutParams.WRAP_CONTENT
     */
    var floatWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * 设置布局高度
     * 默认 - ViewGroup.LayoutParams.WRAP_CONTENT
     */
    var floatHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * 是否自动靠边
     */
    @SlideDirection.Direction
    var slideDirection = SlideDirection.DEFAULT

    /**
     * 靠边动画时长
     */
    var slideAnimDuration = 200L

    // 靠边后的回调
    var edgeCallback: (() -> Unit)? = null

    // 点击外部的回调
    var outsideCallback: (() -> Unit)? = null


    /**
     * Key in VehicleFloatManager. A second addView with the same tag is ignored.
     */
    var floatTag = DEFAULT_TAG

    companion object {
        /**
         * Used by every VehicleFloatManager method whose tag is omitted.
         */
        const val DEFAULT_TAG = "vehicle"
    }
}
