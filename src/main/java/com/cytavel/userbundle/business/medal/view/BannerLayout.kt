package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal banner that pages one item at a time, as the medal detail page shows the medals of
 * a category. The item that settles in view is reported to the scroll listener and marked in the
 * attached indicator, which gets one dot per item (setBannerSize).
 */
class BannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnBannerScrollListener {
        /** The item at position has settled in view. */
        fun onStateChanged(posotion: Int)
    }

    private val recyclerView = RecyclerView(context)
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val snapHelper = PagerSnapHelper()
    private var indicator: ViewGroup? = null
    private var listener: OnBannerScrollListener? = null
    private var bannerSize = 0
    var currentIndex = 0
        private set

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapped = snapHelper.findSnapView(layoutManager) ?: return
                    select(layoutManager.getPosition(snapped))
                }
            }
        })
    }

    /** The view whose children mark the items; other views can't show dots and are left as they are. */
    fun attachToUIndicator(indicator: View?) {
        this.indicator = indicator as? ViewGroup
        buildIndicator()
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
    }

    fun setOnBannerScrollListener(listener: OnBannerScrollListener) {
        this.listener = listener
    }

    fun setBannerSize(size: Int) {
        bannerSize = size
        buildIndicator()
    }

    /** Shows the item at index at once, without telling the listener. */
    fun setCurrentIndex(index: Int) {
        currentIndex = index
        layoutManager.scrollToPosition(index)
        markIndicator()
    }

    private fun select(position: Int) {
        currentIndex = position
        markIndicator()
        listener?.onStateChanged(position)
    }

    private fun buildIndicator() {
        val group = indicator ?: return
        group.removeAllViews()
        val dotSize = (6 * resources.displayMetrics.density).toInt()
        for (i in 0 until bannerSize) {
            val dot = View(context)
            val params = LinearLayout.LayoutParams(dotSize, dotSize)
            params.marginStart = dotSize / 2
            params.marginEnd = dotSize / 2
            group.addView(dot, params)
        }
        markIndicator()
    }

    private fun markIndicator() {
        val group = indicator ?: return
        for (i in 0 until group.childCount) {
            group.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == currentIndex) 0xFFFFFFFF.toInt() else 0x66FFFFFF)
            }
        }
    }
}
