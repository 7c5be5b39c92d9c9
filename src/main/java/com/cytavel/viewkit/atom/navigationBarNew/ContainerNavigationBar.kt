package com.cytavel.viewkit.atom.navigationBarNew

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.cytavel.viewkit.atom.tabbar.HLPHTabBar
import com.cytavel.viewkit.util.dpToPx

/**
 * 功能：首页容器的导航栏：中间是各子容器的 tab，左右两侧是按钮
 */
class ContainerNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ThreePartNavigationLayout(context, attrs) {

    /** A button of the bar; [key] names what it does, for example "conversation_list". */
    data class NavButton(val key: String, val text: String, val onClick: () -> Unit = {})

    private val tabBar = HLPHTabBar(context).also { setCenterView(it) }

    fun setTabBarAlignment(alignment: Alignment) = setCenterAlignment(alignment)

    fun setOnTabChangedListener(listener: HLPHTabBar.OnTabChangedListener) =
        tabBar.setOnTabChangedListener(listener)

    fun setTabBarData(tabs: List<HLPHTabBar.Tab>) = tabBar.setData(tabs)

    fun setSelectTab(position: Int) = tabBar.setSelected(position)

    fun setLeftIcons(buttons: List<NavButton>) = fill(leftPart, buttons)

    fun setRightIcons(buttons: List<NavButton>) = fill(rightPart, buttons)

    private fun fill(part: android.widget.LinearLayout, buttons: List<NavButton>) {
        part.removeAllViews()
        buttons.forEach { button ->
            part.addView(TextView(context).apply {
                text = button.text
                tag = button.key
                setPadding(dpToPx(8), 0, dpToPx(8), 0)
                setOnClickListener { button.onClick() }
            })
        }
    }
}
