package com.cytavel.hitch.business.main.driver.auth

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amap.api.maps.LocationSource
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragmentManager
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.event.AutoPublishEvent
import com.cytavel.hitch.event.DriverOrderDetailCloseEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.mapbundle.LocationManager
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.ext.getInt
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import kotlinx.android.synthetic.main.hitch_fragment_driver_auth_success_v1.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenterNew.View {
    val isIntercityEnabled: Boolean by lazy { HitchGrayUtils.driverHomeFilterGray() }

    private var selectedTab = 0

    private var isAtTop = false
    private var quickFilterList2: ArrayList<QuickFilterInfo>? = null
    private var hideQuickFilterListWhenRefresh = false
    private var filterAnimating = false
    private lateinit var acrossViewMediator: HitchDriverAcrossViewMediator
    private var changeMobileReceiver = ChangeMobileReceiver()
    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    private var handler = Handler()
    private var lastLocationPermissionState = 0

    override val contentViewId: Int
        get() = R.layout.hitch_fragment_driver_auth_success_v1
    /**
     * The list type is always the selected tab index.
     */
    override val listType: Int
        get() {
            return selectedTab
        }

    override fun getPageSource(): Int {
        return scrollState
    }

    override fun getPageType(): Int = 2
    override fun showUserGuideAddresses(data: ArrayList<HitchDriverMainAddress>) {
        llLoading.gone()
        tvSort.gone()
        rlArea?.gone()
        tvArea?.gone()
        filterRefreshLayout.gone()
        setupFilterViews()
        newUserGuide.visible()
        rlMinDistance?.gone()
        tvMinDistance?.gone()
        hideTransientViews()
        userGuideAdapter.setNewData(data)
    }

    override fun showQuickFilterCrossView(quickFilterCrossList: ArrayList<QuickFilterInfo>) {
        // Fewer than four quick filters hides the whole row and its divider instead of showing a
        // partial row.
        if (quickFilterCrossList.size >= 4) {
            // The intercity exposure fires once per arrival at the top on tab 1. Clearing the flag
            // stops repeat reports on later refreshes.
            if (selectedTab == 1 && isAtTop) {
                isAtTop = false
                HitchV1DriverFilterUbtHelper.intercityQuickFilterExpose()
            }
            // A stored list takes precedence over the incoming one. Click handlers capture this
            // same list, so their state matches what is drawn.
            val cacheList = quickFilterList2 ?: quickFilterCrossList
            filterAnimating = true
            updateFilterLayout()
            // Old boxes are detached from the mediator before the row is rebuilt. Only the new
            // boxes, added below, stay tracked.
            llQuickFilterCross.eachWithAction { _, box, _ ->
                acrossViewMediator.removeButton(box)
            }
            llQuickFilterCross.initData(cacheList) { _, checked, quickFilterInfo ->
                scrollToTopThenRun {
                    onQuickFilterCrossClicked(quickFilterInfo, checked, cacheList)
                }
            }
            llQuickFilterCross.eachWithAction { _, box, info ->
                acrossViewMediator.addButton(box)
                if (info.type == "driverHighSpeedFee") {
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAY_HIGHWAY_FILTER_HOMEPAGE)
                }
            }
        } else {
            divider.gone()
            llQuickFilterCross.gone()
        }

    }

    override fun bindListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Event bus registration here is paired with the unregister in onDestroy.
        register(this)
        HuskyAPM.pageLoadStartTime(this)
        lifecycleScope.launchWhenResumed {
            HuskyAPM.pageLoadFinishTime(this@HitchDriverAuthSuccessFragmentV1)
        }
        HitchDriverMainFragmentManager.instance.trackHomeExpose()
        HitchDriverMainFragmentManager.instance.preload()
        changeMobileReceiver.setOnMobileChangeListener {
            onClearSearchKeyword(it)
        }
        // The receiver is only registered when a context exists; onDestroy unregisters it the same
        // way.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(changeMobileReceiver, IntentFilter("com.talrelia.mobile.change"))
        }
        HitchDriverDiscussFareManager.instance.bargainListLiveData.observe(this, {
            HitchDriverDiscussFareManager.instance.updateBargainBadge(it, clDiscussEntrance, tvDiscussPaxNum
                    , vRedPoint)
        })
        HitchDriverDiscussFareManager.instance.dialogVisible.observe(this, {
            if (it == true) {
                // Waits until the fragment is resumed, so the dialog is never acted on while the
                // page is in the background.
                lifecycleScope.launchWhenResumed {
                    HitchDriverDiscussFareManager.instance.onDialogVisibleChanged(this@HitchDriverAuthSuccessFragmentV1)
                }
            }
        })
        context?.run {
            // Keeps the location permission state from creation time for later comparison.
            lastLocationPermissionState = DriverLocalPermissionDelegate.getLocationPermissionState(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Reloads only for a successful result whose "error_type" extra is 1. A missing extra
            // reads as -1, so nothing reloads.
            201 -> if (data?.getInt(
                    "error_type",
                    -1
                ) == 1
            ) {
                showLoading()
                context?.let { ctx ->
                    val realPagingNumber =
                        ((presenter.getSourceType() - 1) * 10).let {
                            if (it > (MainConfigMgr.getCachedMainConfig(ctx)?.pickOrderListMaxSize
                                    ?: 20)
                            ) 10 else it
                        }.let { if (it <= 0) 10 else it }
                    // Tabs 0 and 2 request with type 2, tab 1 with type 3; any other tab yields
                    // null and no request is sent.
                    when (selectedTab) {
                        0 -> 2
                        1 -> 3
                        2 -> 2
                        else -> null
                    }?.let {
                        presenter.requestMatchData(
                            it,
                            realPagingNumber = realPagingNumber,
                            refreshType = 2
                        )
                    }
                }
            }
            else -> {
                //do nothing
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregister(this)
        changeMobileReceiver.setOnMobileChangeListener(null)
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(changeMobileReceiver)
        }
        LocationManager.getInstance().removeLocationChangedListener(locationChangedListener)
        // Drops every pending callback so none runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
        acrossViewMediator.stopTimer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AutoPublishEvent) {
        // The stored flag is cleared before publishing, so one click on the top search view
        // publishes at most once, even if more events arrive.
        if (HitchSPConfig.instance.getDefaultSpHandle()
                .getBoolean(HitchSPConfig.instance.getPublishByClickTopSearchViewKey())
        ) {
            HitchSPConfig.instance.getDefaultSpHandle()
                .putBoolean(HitchSPConfig.instance.getPublishByClickTopSearchViewKey(), false)
            presenter.onAutoPublish(event.autoPublishData)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DriverOrderDetailCloseEvent) {
        orderInProgressVM.onRefresh(
            event.passengerId, event.paxOrderId
        )
    }
}
