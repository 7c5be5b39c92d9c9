/*
 * Shows a horizontally scrolling row of routes that does not auto-scroll, and marks the route on
 * the selected page as checked. Callers pass the list through setCommonRoutesData. On the first
 * call it sets up the RecyclerView once. On every call it replaces the page listener, checks the
 * starting position and scrolls to it. When the banner reports a page change, the listener clears
 * all checked flags, checks that page's route, pushes the list back to the adapter and forwards
 * the page index to the caller's listener.
 */
package com.cytavel.hitch.business.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import com.cytavel.adapter.compose.widget.ItemSpaceDecoration
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.adpter.CommonRoutesBannerAdapter
import com.cytavel.hitch.business.home.view.banner.HitchBannerView
import com.cytavel.hitch.business.model.model.entity.HitchRouteList

class CommonRoutesBannerView: LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hitch_common_routes_banner, this)
    }

    /**
     * isInit guards the one-time setup of layout manager, decoration and adapter, so repeated
     * setCommonRoutesData calls do not stack item decorations.
     */
    private var isInit = false

    private var bannerPageChangeListener: OnCommonRoutesBannerPageChangeListener? = null

    private var scrollerAdapter: CommonRoutesBannerAdapter? = null

    fun interface OnCommonRoutesBannerPageChangeListener{
        fun onPageSelected(page: Int)
    }

    /**
     * Resets every route's checked flag in place, so the caller's own list objects are changed.
     */
    private fun clearSelectSatus(routeList: HitchRouteList){
        routeList.forEach {
            it.checked = false
        }
    }

    fun setCommonRoutesData(routeList: HitchRouteList, position: Int = 0, listener: OnCommonRoutesBannerPageChangeListener) {
        val listSize = routeList.size
        // An empty list returns without touching the view, and any earlier listener stays
        // registered.
        if (listSize > 0) {
            bannerPageChangeListener = listener
            if (!isInit){
                // The adapter is built from the first list given; later calls hand their list in
                // through setNewData below.
                scrollerAdapter = CommonRoutesBannerAdapter(routeList)
                findViewById<HitchBannerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false)
                findViewById<HitchBannerView>(R.id.recyclerView).addItemDecoration(ItemSpaceDecoration(10))
                findViewById<HitchBannerView>(R.id.recyclerView).adapter = scrollerAdapter
                isInit = true
            }

            findViewById<HitchBannerView>(R.id.recyclerView).setOnPageChangeListener(
                object : HitchBannerView.OnPageChangeListener{
                    override fun onPageSelected(page: Int) {
                        println("=====page========CommonRoutesBannerView$page")
                        // Pages outside 0 until listSize are ignored, and listSize is captured
                        // from this call's list; with 3 routes only pages 0 to 2 change the
                        // selection.
                        if (page >= 0 && page < listSize) {
                            clearSelectSatus(routeList)
                            routeList[page].checked = true
                            scrollerAdapter?.setNewData(routeList)
                            bannerPageChangeListener?.onPageSelected(page)
                        }
                    }
                }
            )

            // position must index into the list; the default 0 checks the first route.
            routeList[position].checked = true
            scrollerAdapter?.setNewData(routeList)
            // Auto-scroll is disabled and stopped so the banner stays on the given position until
            // the user swipes.
            findViewById<HitchBannerView>(R.id.recyclerView).setCanAutoScroll(false)
            findViewById<HitchBannerView>(R.id.recyclerView).stopAutoScroll()
            findViewById<HitchBannerView>(R.id.recyclerView).scrollToPosition(position)
        }
    }

}
