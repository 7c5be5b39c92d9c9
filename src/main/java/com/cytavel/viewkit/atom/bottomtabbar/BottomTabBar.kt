package com.cytavel.viewkit.atom.bottomtabbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The bottom tab bar of a home container: one tab a item, in the order given; a tap asks the
 * listener first and then selects the tab.
 */
class BottomTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var items: List<BottomTabItem> = emptyList()
    private var selectedIndex = -1
    private var listener: OnTabSelectedListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        this.listener = listener
    }

    fun setTabItems(tabItems: Map<String, BottomTabItem>?) {
        items = tabItems?.values?.toList() ?: emptyList()
        removeAllViews()
        items.forEachIndexed { position, item ->
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                text = tabText(item)
                setOnClickListener { onTabClicked(position) }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        updateSelection()
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        updateSelection()
    }

    private fun onTabClicked(position: Int) {
        if (position == selectedIndex) {
            return
        }
        val item = items[position]
        val preItem = items.getOrNull(selectedIndex) ?: item
        if (listener?.shouldSelectTab(selectedIndex, preItem, position, item) == false) {
            return
        }
        setSelectedIndex(position)
        listener?.onTabSelected(position, item)
    }

    private fun tabText(item: BottomTabItem): String = when {
        item.getBadgeCount() > 0 -> "${item.getTitle()} ${item.getBadgeCount()}"
        item.isShowDot() -> "${item.getTitle()} \u2022"
        else -> item.getTitle()
    }

    private fun updateSelection() {
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as TextView
            tab.isSelected = i == selectedIndex
            tab.setTextColor(if (i == selectedIndex) Color.parseColor("#FF5A00") else Color.DKGRAY)
        }
    }
}
