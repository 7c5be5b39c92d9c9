package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossCityView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.SideIndexBar
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.publish.view.HitchDriverPublishDateTimeDialog2
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var isAcrossShowing = false
    private var selectedTab = 0
    // 是否已设置【远途】目的地
    private var acrossDestinationSet = false
    private var acrossDestinationText: String? = null
    private var sortIndex = 0
    // 上次筛选排序的index
    private var lastScrollIndex = 0
    // 不限地区
    private var allAreasSelected = false
    private var destinationSet = false
    private var destinationName: String? = null
    private var areaSelected = false
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var noticeContainer: View? = null
    private var filterLoaded = false
    private var quickFilterList: ArrayList<QuickFilterInfo>? = null
    private var pendingRefresh = false
    private var cachedQuickFilterList = false
    private var filterAnimating = false
    private var isAutoScroll = false

    private val orderAdapter by lazy { HitchMatchDriverOrderAdapter() }

    override fun showStartTimeDialog(startTime: String?) {
        val dialog = HitchDriverPublishDateTimeDialog2.newInstance()
        dialog.setTitle(presenter.getMainConfig()?.titleConfig?.startTimeTitle.orEmpty())
        // With both addresses set, the trip counts as in-city when their city codes match.
        // Otherwise tripType 0 decides.
        val isInCity = if (presenter.getStartAddress() != null && presenter.getEndAddress() != null) {
            presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode
        } else {
            // 未选择城市，那么认为是城内
            presenter.getTripType() == 0
        }
        dialog.isInCity(isInCity)
        // startTime is read as epoch millis. A null or non-numeric value leaves the dialog's
        // default selection.
        startTime?.toLongOrNull()?.let {
            dialog.setLastSelectedDateTime(DateTime(it))
        }
        dialog.setCallback { date, _ ->
            presenter.setStartTime(date.millis.toString())
            presenter.setTimeSelectType("1")
            dialog.lifecycleScope.launch { onStartTimeSelected(date, this@HitchDriverAuthSuccessFragmentV1) }
        }
        dialog.show(childFragmentManager)
    }
    override fun onCityAddressChanged(name: String?, cityCode: String?) {
    }


    override fun showDestination(name: String, isInCity: Boolean) {
        this.selectedTab = 1
        view!!.findViewById<TextView>(R.id.tvDestination).text = name
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
        view?.findViewById<TextView>(R.id.tvArea)?.show()
        // A destination outside the city marks the across destination as set.
        acrossDestinationSet = !isInCity
        destinationName = name
        // Picking the all-city title counts as "all areas".
        allAreasSelected = name == getString(R.string.hitch_order_filter_all_city_title)
        toggleBottomView(true)
        switchHeaderView?.setDefaultSelected(1)
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(1)
        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
        // The sort label's color and arrow are reset only while the across sort view is on tab 0.
        if (view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)?.currentTab == 0) {
            context?.apply {
                view?.findViewById<TextView>(R.id.tvSort)
                    ?.setTextColor(getContextColor(R.color.hitch_color_242729))
                view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.hitch_icon_small_arrow_down
                    ),
                    null
                )
            }
        }
    }

    override fun showQuickFilterView(quickFilterList: ArrayList<QuickFilterInfo>) {
        // A quick filter row needs at least four items. With fewer, both the divider and the row
        // are hidden.
        if (quickFilterList.size >= 4) {
            // The city quick filter exposure is logged once per auto scroll on the first tab. The
            // flag is cleared right away so later calls don't log again.
            if (this.selectedTab == 0 && isAutoScroll) {
                isAutoScroll = false
                HitchV1DriverFilterUbtHelper.cityQuickFilterExpose()
            }
            // 优先使用已缓存的筛选列表
            val curQuickFilterList = this.quickFilterList ?: quickFilterList
            this.cachedQuickFilterList = true
            updateFilterLayout()
            // Checkboxes from the previous build are detached before initData rebuilds the row,
            // and the new ones are attached after it. This way each detach and attach pass covers
            // the same set of views.
            view!!.findViewById<QuickFilterListView>(R.id.llQuickFilter).eachWithAction { index, checkBox, _ ->
                getAcrossViewMediator().detachFilterView(checkBox)
            }
            view!!.findViewById<QuickFilterListView>(R.id.llQuickFilter).initData(curQuickFilterList) { _, isChecked, data ->
                scrollToTopThenRun { quickFilterAction(data, isChecked, this@HitchDriverAuthSuccessFragmentV1, curQuickFilterList) }
            }
            view!!.findViewById<QuickFilterListView>(R.id.llQuickFilter).eachWithAction { index, checkBox, quickFilterInfo ->
                getAcrossViewMediator().attachFilterView(checkBox)
                if (quickFilterInfo.type == "driverHighSpeedFee") {
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAY_HIGHWAY_FILTER_HOMEPAGE)
                }
            }
        } else {
            view!!.findViewById<View>(com.alipay.mobile.antui.R.id.divider).hide()
            view!!.findViewById<View>(R.id.llQuickFilter).hide()
        }
    }


    override fun showAcrossCityList(data: ArrayList<HitchCityEntity>, indexList: ArrayList<String>) {
        setMoveInterrupted(true)
        view!!.findViewById<View>(R.id.acrossCityView).show()
        view!!.findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView).updateCityInfo(data)
        view!!.findViewById<SideIndexBar>(R.id.indexBar).updateIndexBar(indexList)
        HitchV1DriverFilterUbtHelper.intercityCityFilterExpose()
    }

    /**
     * On load-more, orders already in the adapter (by equals) are dropped so repeated pages don't
     * duplicate rows. On refresh, the whole list is replaced. The presenter always receives the
     * full adapter list afterwards.
     */
    override fun showMatchOrders(dataList: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean, totalCount: Int) {
        if (isLoadMore) {
            val newDataList = arrayListOf<HitchMatchDriverEntity>()
            dataList.forEach {
                if (!orderAdapter.data.contains(it)) {
                    newDataList.add(it)
                }
            }
            orderAdapter.addData(newDataList)
            orderAdapter.loadMoreComplete()
        } else {
            view!!.findViewById<View>(R.id.newUserGuide).hide()
            view!!.findViewById<View>(R.id.llEmptyView).hide()
            view!!.findViewById<View>(R.id.filterRefreshLayout).show()
            view!!.findViewById<View>(R.id.tvSort).let {
                if (!it.isVisible()) {
                    view!!.findViewById<View>(R.id.tvSort).show()
                }
            }
            orderAdapter.setNewData(dataList)
            // Scroll back to the top only when the sort index changed since the last refresh, or
            // once after a filter load. filterLoaded is cleared so later refreshes keep the user's
            // position.
            if (lastScrollIndex != sortIndex) {
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
            } else if (filterLoaded) {
                filterLoaded = false
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
            }
            // Recorded after the comparison so the next refresh compares against this sort.
            lastScrollIndex = sortIndex
            refreshMatchHeader(totalCount)
        }
        presenter.updateOrderList(orderAdapter.data)
    }

    override fun showMarketAnnounce(list: List<MainMarketAnnounceItem>?) {
        context?.apply {
            // When the stored auth status is 0, the announcement is skipped. A missing key reads
            // as -1, so it is shown. With no context, nothing happens.
            if (HitchSPConfig.getSpHandle(this)
                    .getInt(HitchSPConfig.driverAuthStatusKey, -1) == 0) {
                return
            }
            showAnnounceNotice(2, list)
        }
    }


}
