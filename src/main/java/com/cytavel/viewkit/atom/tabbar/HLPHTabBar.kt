package com.cytavel.viewkit.atom.tabbar

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.viewkit.util.dpToPx

/**
 * 功能：顶部文字 tab 栏，一个 tab 一个文字，选中的加粗，角标跟在文字后
 */
class HLPHTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** A tab of the bar: its container key, its text and the corner text shown beside it. */
    data class Tab(
        val key: String,
        val text: String,
        val type: Int = -1,
        val corner: String? = null,
        val cornerUrl: String? = null
    )

    interface OnTabChangedListener {
        /** [preType] is the type of the tab that was selected before, -1 for none. */
        fun onSelected(position: Int, preType: Int)
    }

    private var tabs: List<Tab> = emptyList()
    private var selected = -1
    private var listener: OnTabChangedListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setOnTabChangedListener(listener: OnTabChangedListener?) {
        this.listener = listener
    }

    fun setData(data: List<Tab>) {
        tabs = data
        removeAllViews()
        data.forEachIndexed { index, tab ->
            addView(TextView(context).apply {
                text = if (tab.corner.isNullOrEmpty()) tab.text else "${tab.text} ${tab.corner}"
                textSize = 16f
                setPadding(dpToPx(8), 0, dpToPx(8), 0)
                setOnClickListener { select(index, true) }
            })
        }
        select(selected, false)
    }

    fun setSelected(position: Int) = select(position, false)

    private fun select(position: Int, fromUser: Boolean) {
        val preType = tabs.getOrNull(selected)?.type ?: -1
        selected = position
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).apply {
                isSelected = i == position
                typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
        if (fromUser && position in tabs.indices) {
            listener?.onSelected(position, preType)
        }
    }
}
