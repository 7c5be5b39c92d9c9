/*
 * Contract for a map anchor bound to an optional VehiclePoi. It exposes a business type and a
 * bubble container, and covers the moving animation, showing and hiding a bubble with an optional
 * description and guide info, arrow visibility, bubble margin, and starting and stopping loading.
 */
package com.cytavel.vehiclemap.component.anchor

import android.view.View

import com.cytavel.vehiclemap.component.poi.VehiclePoi

interface IVehicleAnchor {
    var vehiclePoi: VehiclePoi?
    val bizType: String
    val bubbleContainer: View?

    // 锚点动画
    fun anchorMoving()

    // 气泡弹窗
    fun showBubble(
        text: CharSequence,
        desc: CharSequence?,
        guideInfo: GuideInfo?
    )

    fun showBubble(text: String, desc: String?)

    fun showBubble(text: CharSequence, desc: CharSequence? = null)

    fun getBubbleMargin(): Int

    fun setArrowVisible(visible: Boolean)

    // 气泡隐藏
    fun hideBubble()

    // 开始loading
    fun startLoading()

    // 停止loading
    fun stopLoading()
}
