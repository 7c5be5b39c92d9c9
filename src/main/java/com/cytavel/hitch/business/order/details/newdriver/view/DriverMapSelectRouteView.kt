package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.map.navigator.model.HLNaviPathInfo
import com.cytavel.map.navigator.utils.NaviUtil

/**
 * The routes the navigator calculated, side by side, each with its label, time and length; the
 * chosen one is highlighted and a tap on another reports it through [onRouteClick].
 */
class DriverMapSelectRouteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    class RouteItemEntity(val path: HLNaviPathInfo)

    var onRouteClick: ((HLNaviPathInfo) -> Unit)? = null

    private var routes: List<RouteItemEntity> = emptyList()

    init {
        orientation = HORIZONTAL
    }

    fun setRoutes(list: List<RouteItemEntity>) {
        routes = list
        removeAllViews()
        list.forEach { item ->
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                val label = item.path.displayLabel ?: item.path.label ?: ""
                text = "$label\n${NaviUtil.formatTime(item.path.allTime)}\n${NaviUtil.formatDistance(item.path.allLength)}"
                setOnClickListener { onRouteClick?.invoke(item.path) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        refreshSelected()
    }

    fun setSelectedPath(selected: HLNaviPathInfo) {
        routes.forEach { it.path.isSelected = it.path.pathId == selected.pathId }
        refreshSelected()
    }

    private fun refreshSelected() {
        routes.forEachIndexed { index, item ->
            (getChildAt(index) as? TextView)?.apply {
                setTextColor(if (item.path.isSelected) Color.parseColor("#0083FF") else Color.parseColor("#333333"))
                setBackgroundColor(if (item.path.isSelected) Color.parseColor("#E5F2FF") else Color.WHITE)
            }
        }
    }
}
