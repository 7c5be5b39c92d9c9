package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxAreaView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverNearPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var lastPageIndex:Int = 0
    private var switchHeaderView: HitchNewSwitchHeaderView? = null

    private var selectedTab: Int = 0
    private var acrossDestinationSet = false

    private var destinationName: String? = null
    private var allAreasSelected: Boolean = false

    override fun setPublishSelectTab(tab: Int) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setSelectTab(tab)
    }

    override fun setPublishEndAddress(index: Int, text: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setEndAddress(index, text)
    }

    override fun showEmptyOrder(emptyText: String) {
        setMoveInterrupted(false)
        view?.findViewById<View>(R.id.noOrderView)!!.show()
        // An empty message falls back to the default no-order string.
        if (emptyText.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.rlDiscoverEmptyText)?.text = emptyText
        } else {
            view?.findViewById<TextView>(R.id.rlDiscoverEmptyText)?.text =
                getString(R.string.hitch_driver_no_destination_order)
        }
        view?.findViewById<View>(R.id.bottomView)!!.show()
    }

    override fun setRecommendDestinations(destinations: List<HitchRouteAddr>) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setRecommendDestinations(destinations)
    }

    override fun updateDestination(name: String) {
        view?.findViewById<TextView>(R.id.tvDestination)!!.text = name
        destinationName = name
        // Either of the two "all" labels counts as all areas, so the flag is rebuilt from the name
        // on every update rather than carried over.
        allAreasSelected = name == getString(R.string.hitch_order_filter_all_city_title)
                || name == getString(R.string.hitch_match_discover_all)
        // Marks the cross-city destination as chosen before the list reloads, so the refresh sees
        // the new state.
        acrossDestinationSet = true
        refreshOrderList(true)
    }

    override fun showNoOrderView(showPublishBtn: Boolean) {
        view?.findViewById<View>(R.id.newUserGuide)!!.hide()
        view?.findViewById<View>(R.id.filterRefreshLayout)!!.hide()
        view?.findViewById<ImageView>(R.id.imgEmpty)!!.setImageResource(R.drawable.hitch_icon_no_order_bg)
        view?.findViewById<TextView>(R.id.tvEmpty)!!.text = getString(R.string.hitch_driver_no_destination_order)
        view?.findViewById<View>(R.id.llEmptyView)!!.show()
        // Exposure is tracked only when the publish button is offered. Otherwise the refresh and
        // back-to-top buttons are hidden.
        if (showPublishBtn) {
            trackExposeWhenVisible()
        } else {
            view?.findViewById<View>(R.id.btnRefresh)!!.hide()
            view?.findViewById<ImageButton>(R.id.btnBackTop)?.hide()
        }
    }

    override fun setPublishStartTime(text: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setStartTime(text)
    }

    override fun setNearHotAreaData(data: ArrayList<HitchDriverMainAddress>) {
        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!.setHotAreaData(data)
    }

    override fun showAcrossPaxDestination(data: ArrayList<HitchDriverMainAddress>) {
        // The destination and area panels call setMoveInterrupted(true), while showEmptyOrder
        // calls it with false.
        setMoveInterrupted(true)
        view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.show()
        view?.findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView)!!.setCityData(data)
        view?.findViewById<View>(R.id.bottomView)!!.show()
        HitchV1DriverFilterUbtHelper.intercityCityFilterExpose()
    }

    override fun showAcrossCityArea(data: ArrayList<HitchDriverMainAddress>) {
        setMoveInterrupted(true)
        view?.findViewById<View>(R.id.acrossCityAreaView)!!.show()
        view?.findViewById<HitchDriverAcrossPaxAreaView>(R.id.acrossCityAreaView)!!.updateData(data)
        HitchV1DriverFilterUbtHelper.intercityCityCountyFilterExpose()
    }

    override fun showNearPaxDestination(data: ArrayList<HitchDriverMainAddress>) {
        // Resets lastPageIndex to -1 whenever the near-destination panel opens.
        lastPageIndex = -1
        setMoveInterrupted(true)
        view?.findViewById<View>(R.id.nearPaxDestinationView)!!.show()
        view?.findViewById<View>(R.id.bottomView)!!.show()
        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!.setZoneData(data)
        HitchV1DriverFilterUbtHelper.cityDestinationFilterExpose("目的地弹窗")
    }

    override fun updateSelectedFilter(first: Boolean, name: String) {
        selectedTab = if (first) 0 else 1
        updateSortLabel(name)
        // Both header views get the same index so the two tab strips stay in sync.
        switchHeaderView?.setDefaultSelected(if (first) 0 else 1)
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(if (first) 0 else 1)
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
        view?.findViewById<TextView>(R.id.tvArea)?.hide()

        // The minimum-distance row shows only when intercity is enabled, the first tab is picked
        // and the new-user guide is hidden. The guide check uses !!, so this needs the fragment
        // view to exist.
        if (isIntercityEnabled() && first && !view?.findViewById<View>(R.id.newUserGuide)!!.isVisible()) {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            // On the second tab the sort label is restyled only when sortAcrossView is on tab 0. A
            // missing sortAcrossView compares null to 0 and skips this.
            if (!first && view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)?.currentTab == 0) {
                context?.let {
                    view?.findViewById<TextView>(R.id.tvSort)?.setTextColor(it.getContextColor(R.color.hitch_color_242729))
                    view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(it, R.drawable.hitch_icon_small_arrow_down),
                        null
                    )
                }
            }
        }
    }

    override fun addBannerEntities(entityList: List<HitchMatchDriverEntity>) {
        for (bannerEntity in entityList) {
            bannerEntity.bannerInfo?.let {
                // Accepts indexes 0 through data.size inclusive, so an index equal to the size
                // appends at the end. Entities are inserted in list order, so each insert shifts
                // the rows after it, and later banner indexes are checked against the list as
                // already grown.
                if (it.index < 0 || it.index > orderAdapter.data.size) return@let
                // skip when a banner item already sits at that position
                if (orderAdapter.data.getOrNull(it.index)?.itemType == 12) return@let
                orderAdapter.addData(it.index, bannerEntity)
            }
        }
    }

    override fun loadData() {

    }

    override fun onServerError(isOldUser: Boolean, errorMsg: String) {
        // Runs the view updates only once the fragment is resumed, suspending until then. If it
        // never resumes, nothing is shown.
        lifecycleScope.launchWhenResumed {
            view?.findViewById<View>(R.id.newUserGuide)?.hide()
            view?.findViewById<FrameLayout>(R.id.filterRefreshLayout)?.hide()
            view?.findViewById<ImageView>(R.id.imgEmpty)?.setImageResource(R.drawable.hitch_icon_driver_main_match_load_order_failed_bg)
            view?.findViewById<TextView>(R.id.tvEmpty)?.run {
                if (errorMsg.isNotEmpty()) {
                    text = errorMsg
                }
                else {
                    text = getString(R.string.hitch_match_drivers_orders_failed)
                }
            }
            view?.findViewById<LinearLayout>(R.id.llEmptyView)?.show()
            // Old users get refreshContent(); for everyone else the refresh and back-to-top
            // buttons are hidden instead.
            if (isOldUser) {
                refreshContent()
            } else {
                view?.findViewById<View>(R.id.btnRefresh)!!.hide()
                view?.findViewById<ImageButton>(R.id.btnBackTop)?.hide()
            }
        }
    }
}
