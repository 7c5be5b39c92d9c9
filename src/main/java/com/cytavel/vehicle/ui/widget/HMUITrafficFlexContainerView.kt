package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R

/**
 * A strip of tabs over one card: each tab names a list of views, and the card shows the views of
 * the selected tab. The card starts bottomLayoutTopMargin below the top, so a taller tab strip
 * runs into it; the selected tab is topTabLayoutExceedW wider than the others.
 */
class HMUITrafficFlexContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnTabSelectedListener {
        fun onTabSelected(view: HMUITrafficFlexContainerView, selectedIndex: Int, component: Pair<String, List<View>>)
    }

    class HMUITrafficFlexContainerViewState(
        val selectedIndex: Int,
        val components: List<Pair<String, List<View>>>,
        val listener: OnTabSelectedListener?
    )

    private val tabLayout: LinearLayout
    private val bottomLayout: LinearLayout
    private var state: HMUITrafficFlexContainerViewState? = null

    private var normalFont: Typeface = Typeface.DEFAULT
    private var selectedFont: Typeface = Typeface.DEFAULT_BOLD
    private var normalFontSize = 14f
    private var selectedFontSize = 14f
    private var tabTextColors: ColorStateList? = null
    private var exceedWidth = 0
    private var textPaddingTop = 0
    private var textPaddingBottom = 0
    private var selectedTabBg: Drawable? = null
    private var selectedTabIndicatorRes = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.hmui_traffic_flex_container_view, this)
        tabLayout = findViewById(R.id.llTopTabs)
        bottomLayout = findViewById(R.id.llBottomLayout)
    }

    fun refresh(state: HMUITrafficFlexContainerViewState) {
        this.state = state
        tabLayout.removeAllViews()
        state.components.forEachIndexed { index, component ->
            tabLayout.addView(TextView(context).apply {
                text = component.first
                gravity = Gravity.CENTER
                setOnClickListener { select(index) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        showSelected()
    }

    private fun select(index: Int) {
        val current = state ?: return
        if (index == current.selectedIndex) return
        state = HMUITrafficFlexContainerViewState(index, current.components, current.listener)
        showSelected()
        current.listener?.onTabSelected(this, index, current.components[index])
    }

    private fun showSelected() {
        val current = state ?: return
        for (i in 0 until tabLayout.childCount) {
            val tab = tabLayout.getChildAt(i) as TextView
            val selected = i == current.selectedIndex
            tab.typeface = if (selected) selectedFont else normalFont
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) selectedFontSize else normalFontSize)
            tabTextColors?.let { tab.setTextColor(it) }
            tab.isSelected = selected
            tab.setPadding(0, textPaddingTop, 0, textPaddingBottom)
            tab.background = when {
                !selected -> null
                selectedTabIndicatorRes != 0 -> context.getDrawable(selectedTabIndicatorRes)
                else -> selectedTabBg
            }
            (tab.layoutParams as LinearLayout.LayoutParams).apply {
                width = if (selected) exceedWidth else 0
            }
        }
        tabLayout.requestLayout()
        bottomLayout.removeAllViews()
        current.components.getOrNull(current.selectedIndex)?.second?.forEach { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            bottomLayout.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    fun normalFont(typeface: Typeface) {
        normalFont = typeface
        showSelected()
    }

    fun selectedFont(typeface: Typeface) {
        selectedFont = typeface
        showSelected()
    }

    fun normalFontSize(size: Float) {
        normalFontSize = size
        showSelected()
    }

    fun selectedFontSize(size: Float) {
        selectedFontSize = size
        showSelected()
    }

    fun tabCustomTextColors(colors: ColorStateList) {
        tabTextColors = colors
        showSelected()
    }

    fun bottomLayoutBackground(drawable: Drawable) {
        bottomLayout.background = drawable
    }

    fun bottomLayoutTopMargin(margin: Int) {
        (bottomLayout.layoutParams as LayoutParams).topMargin = margin
        bottomLayout.requestLayout()
    }

    /** Extra width of the selected tab over its share of the strip. */
    fun topTabLayoutExceedW(width: Int) {
        exceedWidth = width
        showSelected()
    }

    fun topTabLayoutHeight(height: Int) {
        tabLayout.layoutParams.height = height
        tabLayout.requestLayout()
    }

    fun tabTextPaddingBottomAndTop(top: Int = 0, bottom: Int = 0) {
        textPaddingTop = top
        textPaddingBottom = bottom
        showSelected()
    }

    fun selectedTabBgColor(color: Int) {
        selectedTabBg = ColorDrawable(color)
        showSelected()
    }

    fun setSelectedTabIndicator(resId: Int) {
        selectedTabIndicatorRes = resId
        showSelected()
    }
}
