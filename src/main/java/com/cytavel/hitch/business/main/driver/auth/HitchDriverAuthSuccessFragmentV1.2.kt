package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.LocationSource
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossCityView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxAreaView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDetailView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverNearPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchMantleView
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.slideInFromLeft
import com.cytavel.hitch.utils.slideOutRight
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.truncateWithEllipsis
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.ArrayList
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(),
        HitchDriverSuccessPresenterNew.View {

    private var selectedTab: Int = 0
    private var destinationSet: Boolean = false
    private var acrossDestinationSet: Boolean = false
    private var areaSelected: Boolean = false
    private var hasAreaFilter: Boolean = false
    private var hasAcrossFilter: Boolean = false
    private var sortIndex: Int = 0
    private var needsRefreshOnShow = false
    private var filterAnimating = false
    private var currentStatus = 0

    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null


    private var hasPendingRefresh = false
    private var isAcrossShowing: Boolean = false


    private var lastScrollCount = 0

    private var topAnimView: HitchNewHomeTopAnimView? = null


    private var isLocationGranted: Boolean = false
    private var announceVisible: Boolean = false
    private var cityName: String = ""
    private var handler: Handler? = null

    /**
     * 初始化监听
     */
    private fun initListener() {
        LocationManager.getInstance().addLocationChangedListener(locationChangedListener)

        // Each flag is mutable state shared by every call of the scroll callback below, and each
        // starts false. The top bar, back-to-top button and header are therefore only toggled
        // after the first change away from scrollY 0.
        val canScroll = Ref.BooleanRef()
        val topBarShown = Ref.BooleanRef()
        val backTopShown = Ref.BooleanRef()
        val switchHeaderHidden = Ref.BooleanRef()

        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.let {
            // canScroll is true once the page has scrolled away from the top (scrollY > 0).
            it.setOnScrollCallback { scrollY ->
                canScroll.element = scrollY > 0
                // Only switch the top bar, the back-to-top button and the header when the scroll state changes
                if (canScroll.element != topBarShown.element) {
                    topBarShown.element = canScroll.element
                    if (canScroll.element) topAnimView?.show() else topAnimView?.hide()
                }
                if (canScroll.element != backTopShown.element) {
                    backTopShown.element = canScroll.element
                    val backTop = view?.findViewById<ImageButton>(R.id.btnBackTop)
                    if (canScroll.element) backTop?.show() else backTop?.hide()
                }
                // This flag is the inverse of the other two: when scrolled, the header hides while
                // the top bar and back-to-top button show.
                if (canScroll.element != switchHeaderHidden.element) {
                    switchHeaderHidden.element = canScroll.element
                    if (canScroll.element) switchHeaderView?.hide() else switchHeaderView?.show()
                }
            }
        }

        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.let {
            it.setOnAttachRecyclerViewScrollCallback { dy ->
                if (dy < 0f) {
                    onScrolledUp()
                } else {
                    onScrolledDown()
                }
            }
        }

        orderAdapter.setItemCallback { model, position ->
            model ?: return@setItemCallback

            when (model.type) {
                // These card types open only after the location permission check passes. Only type
                // 16 passes true to clickOrder.
                1, 8, 11, 16 -> {
                    val cb = if (model.type == 16) {
                        DriverLocalPermissionDelegate.PermissionCallback {
                            getPresenter().clickOrder(position, true)
                        }
                    } else {
                        DriverLocalPermissionDelegate.PermissionCallback {
                            getPresenter().clickOrder(position, false)
                        }
                    }
                    // A missing order or journeyId is sent as an empty journey guid in the
                    // tracking values.
                    val journeyGuid = listPresenter.getOrderInfo(position)?.journeyId ?: ""
                    val ubtLogValues = hashMapOf(
                        "pax_journey_status" to "10",
                        "pax_journey_guid" to journeyGuid
                    )
                    DriverLocalPermissionDelegate(context, cb).checkLocationPermission(
                        "clickOrderCardInDriverHome",
                        ubtLogValues
                    )
                }
                // A type 12 card closes the announcement instead of opening an order.
                12 -> {
                    setAnnounceVisible(false)
                }
            }
        }

        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }

        // Load-more reuses the full order refresh.
        orderAdapter.setOnLoadMoreListener({ refreshOrders() }, view?.findViewById<RecyclerView>(R.id.rvMatchOrders))

        orderAdapter.setPositionClickListener { position, model ->
            getPresenter().trackMatchOrderExpose(position, model)
        }

        userGuideAddressAdapter.setOnItemClickListener { adapter, view, position ->
            onAddressItemClick(adapter, view, position)
        }

        // 设置刷新按钮辅助功能为非重要
        view?.findViewById<ImageButton>(R.id.btnRefresh)?.let {
            ViewCompat.setImportantForAccessibility(
                it,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO
            )
        }

        // When isFingerTouch returns true, the touch is consumed and the click listener below does
        // not fire.
        view?.findViewById<ImageButton>(R.id.btnRefresh)?.setOnTouchListener { v, event ->
            isFingerTouch(v, event)
        }

        // Throws if the refresh button is absent from the layout, so initListener requires it.
        view?.findViewById<ImageButton>(R.id.btnRefresh)!!.setOnClickListener {
            onRefreshClicked()
        }

        view?.findViewById<ImageButton>(R.id.btnBackTop)?.let {
            it.setOnClickListener {
                onBackToTopClick()
            }
        }
        // The cast requires rvMatchOrders to exist and be a HitchNewHomeRecyclerView. A null view
        // throws here before any listener after this line is set.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)!!
            .setAttachRecycleView(view?.findViewById<View>(R.id.rvMatchOrders) as HitchNewHomeRecyclerView)

        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setOnSelectCallback {
            // Picking the tab that is already selected does nothing. This equals selectedTab == it
            // for tabs 0 to 2 only.
            if (selectedTab == 0 && it == 0 || selectedTab == 1 && it == 1 || selectedTab == 2 && it == 2) {
                return@setOnSelectCallback
            }
            // The guide view must exist and be hidden
            val isMarketingEnable =
                view?.findViewById<View>(R.id.newUserGuide)?.isVisible() == false

            // The minimum-distance row belongs to tab 0 only. It is exposed again each time tab 0
            // is chosen, and the presenter call decides whether it counts once.
            if (isIntercityEnabled() && isMarketingEnable) {
                if (it == 0) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    getPresenter().exposeMindistanceOnce()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }
            }
            // selectedTab only changes once the fragment is resumed. Until then the guard above
            // still compares against the previous tab, so repeated taps pass it.
            lifecycleScope.launchWhenResumed {
                selectedTab = it
                updateUnifiedTabSelection()
            }
            // Keeps the floating header in step with this filter bar before scrolling back to the
            // top.
            switchHeaderView?.setDefaultSelected(it)
            scrollToTopThenRun()
        }

        // Same as the filter bar above, but it neither re-selects the other header nor scrolls to
        // the top.
        switchHeaderView?.setOnSelectCallback {
            if (selectedTab == 0 && it == 0 || selectedTab == 1 && it == 1 || selectedTab == 2 && it == 2) {
                return@setOnSelectCallback
            }
            // The guide view must exist and be hidden
            val isMarketingEnable = view?.findViewById<View>(R.id.newUserGuide)?.isVisible() == false

            if (isIntercityEnabled() && isMarketingEnable) {
                if (it == 0) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    getPresenter().exposeMindistanceOnce()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }
            }
            lifecycleScope.launchWhenResumed {
                selectedTab = it
                updateUnifiedTabSelection()

            }
        }

        HitchV1DriverFilterUbtHelper.rangeBarExpose()
        switchHeaderView?.setLeftArrowClickListener {
            setDestinationContainer()
        }

        topAnimView?.setLeftArrowClickListener {
            resetScrollPosition()
        }

        topAnimView?.setRightAreaClickListener {
            scrollToTopThenRun()
        }

        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeCloseCallback {
            setNoticeContainer(null)
            hideMatchLoading()
        }

        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeViewClickCallback { id, activityItem ->
            if (id == 0) {
                HitchDriverAuthFailActivity.start(mActivity)
            } else {
                activityItem ?: return@setNoticeViewClickCallback
                // The message is handled in a launched coroutine, so the jump below does not wait
                // for it. Nothing runs if getCoroutineSupport() is null.
                if (activityItem.msgId.isNotEmpty()) {
                    getCoroutineSupport()?.apply {
                        launch {
                            handleNoticeMessage(activityItem)
                        }
                    }
                }

                // The audit jump is chosen by matching the button text against the localized
                // string. Any other text falls through to jumpUrl, and an empty jumpUrl does
                // nothing.
                if (activityItem.butDesc == getString(R.string.hitch_driver_supplementary_materials_rightnow)) {
                    getPresenter().jumpToAddAuditInfo()
                } else if (activityItem.jumpUrl?.isNotEmpty() == true) {
                    trackExpressNoticeClick(activityItem)
                    HitchWebStarter.startUrl(mActivity, activityItem.jumpUrl ?: "")
                }
            }
        }

        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)?.setScrolledCallback { lastIndex, data ->
            if (lastScrollCount < lastIndex) {
                for (scrollCount in (lastScrollCount + 1)..lastIndex) {
                    data?.getOrNull(scrollCount)?.address?.let {
                        HitchV1DriverFilterUbtHelper.cityDestinationFilterExpose(it)
                    }
                }
                this.lastScrollCount = lastIndex
            }
        }


        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!.setCallback(object :
            HitchDriverNearPaxDestinationView.SelectedAddressCallback {
            override fun onSelected(
                firstFilterData: HitchDriverMainAddress?,
                firstPosition: Int,
                secondFilterData: HitchDriverMainAddress?,
                secondPosition: Int,

                ) {
                // Without a first-level selection, the area name is empty and the destination is
                // just the second-level name.
                var areaName = ""
                if (firstFilterData != null) {
                    areaName = firstFilterData.address ?: ""
                }

                // Nothing is applied until a second-level address is chosen.
                if (secondFilterData != null) {
                    if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                        view?.findViewById<View>(R.id.tvSort)!!.show()
                    }
                    if (isIntercityEnabled() && selectedTab == 0) {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    } else {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                    }
                    // For the hot-passengers area only the second name is shown. Otherwise the two
                    // are joined with no separator, e.g. "A" + "B" gives "AB".
                    val desName = if (areaName == getString(R.string.hitch_discover_hot_passengers)) {
                        secondFilterData.address
                    } else {
                        areaName.plus(secondFilterData.address)
                    }
                    setDestinationText(desName)
                    HitchV1DriverFilterUbtHelper.cityDestinationFilterClick(desName, "2")
                    getPresenter().selectNearDestination(firstFilterData, secondFilterData, desName)
                    getPresenter().reportSelectedAddresses(
                        firstFilterData,
                        firstPosition,
                        secondFilterData,
                        secondPosition,
                    )
                }


            }

            override fun onSelectedZone(data: HitchDriverMainAddress?) {
                data?.let {
                    val str = getString(R.string.hitch_all)
                    // Choosing "all" clears the hot-area list and applies the zone directly. Any
                    // other zone is passed to the presenter to drill down.
                    if (data.address == str) {
                        setDestinationText(str)
                        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!
                            .setHotAreaData(ArrayList<HitchDriverMainAddress>())
                        getPresenter().selectAllNearZone(data)
                        if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                            view?.findViewById<View>(R.id.tvSort)!!.show()
                        }
                        if (isIntercityEnabled() && selectedTab == 0) {
                            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                            view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                        } else {
                            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                        }
                    } else {
                        getPresenter().selectNearZone(data)
                    }
                    // Tracking state "1" marks a zone click and "2" marks a destination click.
                    HitchV1DriverFilterUbtHelper.cityDestinationFilterClick(data.address, "1")
                }

            }

        })
        view?.findViewById<HitchMantleView>(R.id.bottomView)!!.setOnClickListener { toggleBottomPanel() }
        view?.findViewById<TextView>(R.id.tvDestination)!!.setOnClickListener { onFilterClick() }
        view?.findViewById<TextView>(R.id.tvArea)?.setOnClickListener { onAcrossCityAreaClick() }
        view?.findViewById<TextView>(R.id.tvSort)!!.setOnClickListener {
            onSmartSortClick()
        }
        view?.findViewById<HitchDriverMainSortView>(R.id.sortView)!!.setClickCallback { position, sortText, isLocationSort ->
            if (isLocationSort) {
                getPresenter().selectSort(position, true)
            }
            HitchV1DriverFilterUbtHelper.citySortFilterClick(sortText)
            setMoveEnabled(true)
            setPickupText(sortText)
            view?.findViewById<View>(R.id.sortView)!!.hide()
            view?.findViewById<TextView>(R.id.tvSort)!!.text = sortText
            setSortBarVisible(true)
            context?.let { mContext ->
                view?.findViewById<TextView>(R.id.tvMinDistance)?.setTextColor(
                    getContextColor(
                        mContext,
                        R.color.hitch_color_242729
                    )
                )
            }
            setSortEnabled(false)
        }
        view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)!!.setClickCallback { position, sortText, isLocationSort ->

            if (isLocationSort) {
                // false marks the intercity list.
                getPresenter().selectSort(position, false)
            }
            HitchV1DriverFilterUbtHelper.intercitySortFilterClick(sortText)
            setAcrossSortSelected(true)
            setAcrossDestinationText(sortText)
            view?.findViewById<View>(R.id.sortAcrossView)!!.hide()
            view?.findViewById<TextView>(R.id.tvSort)!!.text = sortText
            setSortBarVisible(true)
        }
        view?.findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView)!!.setSelectedCallback { position, address ->
            address?.let { startAdress ->
                if (startAdress.address == getString(R.string.hitch_all)) {
                    setIntercityFilterActive(true)
                    setIntercityDestination(startAdress.address)
                    view?.findViewById<TextView>(R.id.tvDestination)!!.text = getCityTitle()
                    resetDestinationStyle()
                    getPresenter().selectAllAcrossDestination(startAdress)
                    if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                        view?.findViewById<View>(R.id.tvSort)!!.show()
                    }
                } else {
                    getPresenter().selectAcrossDestination(position, startAdress)
                }
            }
        }
        view?.findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)!!.setBackCallback {
            // Back returns from the zone detail to the destination list by sliding the two views
            // in opposite directions.
            slideInFromLeft(view?.findViewById<View>(R.id.acrossPaxDestinationView)!!)
            slideOutRight(view?.findViewById<View>(R.id.acrossPaxZoneView)!!)

        }
        view?.findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)!!.setSelectedCallback { startAdress, p1, endAdress, p2 ->
            var text = ""


            startAdress?.let { text = startAdress.address ?: "" }

            endAdress?.let {
                setIntercityFilterActive(true)
                // An "all" end address keeps only the start name. Otherwise start and end are
                // joined with no separator.
                text = if (it.address == getString(R.string.hitch_all)) text else text + it.address
                setDestinationText2(text)
                view?.findViewById<View>(R.id.acrossPaxZoneView)!!.hide()
                getPresenter().selectAcrossZone(startAdress, endAdress, text)
                getPresenter().reportSelectedAddresses(startAdress, p1, endAdress, p2)
                if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                    view?.findViewById<View>(R.id.tvSort)!!.show()
                }
            }

        }
        view?.findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView)!!.setSelectedCallback { address, i ->
            address?.let {
                setIntercityFilterActive(true)
                setDestinationText2((address.address))
                view?.findViewById<View>(R.id.acrossCityView)!!.hide()
                // If context is null the comparison is false, so all-city is treated as
                // unselected.
                setAllCitySelected(
                    address.address == context?.getString(R.string.hitch_order_filter_all_city_title)
                )
                // A new city resets the area label to its default text.
                if (hasAreaFilter) {
                    view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                }
                getPresenter().selectAcrossCity(address)
                view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
                view?.findViewById<TextView>(R.id.tvArea)?.show()


                if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                    view?.findViewById<View>(R.id.tvSort)!!.show()
                }
                onAcrossCitySelected()
                // i == 1 is a pick from the recommended cities, which are tracked with their
                // recommend type. Any other value is a list pick.
                if (i == 1) {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_RECOMMEND,
                        "cityType" to address.recommendType.toString(),
                        "cityCode" to address.cityCode
                    )

                    HitchV1DriverFilterUbtHelper.intercityCityFilterClick(address.address, "1")
                } else {
                    // The tracked list state is "1" for the all-city entry and "2" for a specific
                    // city.
                    val stateId = if (address.address != context?.getString(R.string.hitch_order_filter_all_city_title)) {
                        "2"
                    } else {
                        "1"
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_ITEM,
                        "cityList" to stateId,
                        "cityCode" to address.cityCode
                    )
                    HitchV1DriverFilterUbtHelper.intercityCityFilterClick(address.address, "2")
                }
            }

        }
        view?.findViewById<HitchDriverAcrossPaxAreaView>(R.id.acrossCityAreaView)!!.setSelectedCallback { list ->
            HitchV1DriverFilterUbtHelper.confirmFilterClick(JsonWrapper.toJson(list.map { it.address }) ?: "")
            // Area codes are sent even when the list is empty.
            getPresenter().selectAreaCodes(list.mapTo(ArrayList()) { it.adCode })
            if (list.size > 0) {
                setAreaSelected(true)
                // Several areas: first three characters of the first one plus "..."
                val areaText = StringBuilder()
                if (list.size > 1) {
                    areaText.append(
                        if (list[0].address.length > 3) list[0].address.substring(0, 3) else list[0].address
                    )
                    areaText.append("...")
                } else {
                    // A single area is shortened through truncateWithEllipsis with a limit of 3.
                    areaText.append(list[0].address.truncateWithEllipsis(3))
                }
                view?.findViewById<TextView>(R.id.tvArea)?.text = areaText.toString()
                getPresenter().selectAcrossAreas(list)
            } else {
                // With no area chosen, the label resets and the filter falls back to the selected
                // city's addresses, if one is set.
                setAreaSelected(false)
                view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                val address = getPresenter().getSelectedAcrossCity()
                if (address != null) {
                    getPresenter().selectAddressForCity(address)
                }

            }
            // Names are comma-joined, but no comma follows an "all" entry. For example, "A", all,
            // "C" gives "A," + the all text + "C". An empty list gives an empty string, because
            // 0..-1 is an empty range.
            val sb = StringBuilder()
            for (index in 0..(list.size - 1)) {
                if (list[index].address == getString(R.string.hitch_all)) {
                    sb.append(list[index].address)
                } else {
                    sb.append(list[index].address)
                    if (index < list.size - 1) {
                        sb.append(",")
                    }

                }
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_MULTI_AREA, "areaName" to sb.toString())
            setAcrossCityAreaVisible(true)
            view?.findViewById<View>(R.id.acrossCityAreaView)!!.hide()
        }

        view?.findViewById<TextView>(R.id.btnSelect)!!.setOnClickListener {
            onConfirmClick()
        }
        // When intercity is on, the distance option is removed from the in-city sort list.
        if (isIntercityEnabled()) {
            (view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<View>(
                R.id.rbDistance
            ))?.setVisibility(View.GONE)
        }

        view?.findViewById<TextView>(R.id.tvMinDistance)?.setOnClickListener {
            onMinDistanceClick()
        }
        view?.findViewById<View>(R.id.marketingPlaceholderView)?.setOnClickListener {
            onMarketingClick()
        }

        view?.findViewById<ConstraintLayout>(R.id.clDiscussEntrance)?.setOnClickListener {
            onDiscussEntranceClick()
        }

    }
}
