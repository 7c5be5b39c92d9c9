package com.cytavel.map.navigator.widget.trafficprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cytavel.map.navigator.model.HLTrafficStatus

/**
 * The route's traffic as a vertical bar: the start at the bottom, the destination at the top, each
 * stretch coloured by its traffic status in proportion to its length. The part already driven is
 * grey, and the car icon sits where it ends.
 */
class HLTmcBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var statusList: List<HLTrafficStatus> = emptyList()
    private var totalLength = 0
    private var remainDistance = 0
    private var carView: View? = null

    fun setData(statusList: List<HLTrafficStatus>?, totalLength: Int) {
        this.statusList = statusList.orEmpty()
        this.totalLength = totalLength
    }

    fun setCarView(carView: View?) {
        this.carView = carView
    }

    /** [remainDistance] metres are left to the destination. */
    fun setCursorPos(remainDistance: Int) {
        this.remainDistance = remainDistance.coerceIn(0, maxOf(totalLength, 0))
        // The car icon rests at the bar's bottom and rises with the distance driven.
        carView?.translationY = -travelledHeight()
    }

    private fun travelledHeight(): Float =
        if (totalLength <= 0) 0f else height * (totalLength - remainDistance).toFloat() / totalLength

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (totalLength <= 0) return
        val w = width.toFloat()
        var bottom = height.toFloat()
        for (status in statusList) {
            val segment = height * status.length.toFloat() / totalLength
            paint.color = colorOf(status.status)
            canvas.drawRect(0f, bottom - segment, w, bottom, paint)
            bottom -= segment
        }
        paint.color = Color.parseColor("#FFBDBDBD")
        canvas.drawRect(0f, height - travelledHeight(), w, height.toFloat(), paint)
    }

    private fun colorOf(status: Int): Int = when (status) {
        1 -> Color.parseColor("#FF2DC36A") // clear
        2 -> Color.parseColor("#FFFFBA00") // slow
        3 -> Color.parseColor("#FFF5222D") // jammed
        4 -> Color.parseColor("#FFA8071A") // badly jammed
        else -> Color.parseColor("#FF4A90E2") // unknown
    }
}
