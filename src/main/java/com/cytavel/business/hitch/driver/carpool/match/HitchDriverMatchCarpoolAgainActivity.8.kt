package com.cytavel.business.hitch.driver.carpool.match

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialog
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.carpool.autoreceive.cache.HitchDriverCarpoolARCacheManager
import com.cytavel.business.hitch.driver.carpool.match.ui.action.HitchDriverMatchCarpoolAgainUIAction
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityMatchCarpoolAgainBinding
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.temp.ui.action.HitchNewOrderPopUIAction
import com.cytavel.hitch.business.match.utils.HitchInvalidOrderCheckerManager
import com.cytavel.hitch.business.match.utils.OrderListRefreshIconHelper
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.event.HitchAutoTakeOrderPopEvent
import com.cytavel.hitch.event.ReceiveOrderSuccessEvent
import com.cytavel.hitch.event.ReceiveOrderSuccessEventNew
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.vehicle.ext.eventBus
import com.cytavel.vehicle.ext.getIntExtraOrDefault
import com.cytavel.vehicle.ext.immersionBar
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@RouterUri(path = ["/hitch_driver_carpool_again_match"])
class HitchDriverMatchCarpoolAgainActivity :
    HitchBaseActivity(), HitchMatchSortView.SortCallback, HitchMatchOrderView.Callback,
    CTICommonFunctionPageProtocol {

    private var launchedFromDetail: Boolean = false

    private var retentionDialog: HitchRetentionDialog? = null

    private lateinit var binding: HitchdriverActivityMatchCarpoolAgainBinding

    override fun init() {
        super.init()
        // The intent must be parsed first, because the journey guid passed to the pop-up view
        // model is read from it.
        getCarpoolAgainViewModel().parseIntent(intent)
        getNewOrderPopVM().submitAction(HitchNewOrderPopUIAction.InitAction(getCarpoolAgainViewModel().getJourneyGuid()))
    }

    override fun isSamePage(id: String): Boolean {
        // Matches only the key built from this page's journey guid, so pages for different
        // journeys are not treated as the same.
        return TextUtils.equals(id, "CarpoolAlongMatchPage${getCarpoolAgainViewModel().getJourneyGuid()}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // 201: result of the error page
        if (requestCode == 201) {
            // A null intent or a missing extra (default -1) never equals 1, so neither triggers a
            // refresh.
            if (data?.getIntExtraOrDefault("error_type", -1) == 1) {
                getCarpoolAgainViewModel().submitAction(HitchDriverMatchCarpoolAgainUIAction.ErrorBackRefreshAction)
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so back never finishes the page directly; checkQuitDetainment
        // decides whether to leave.
        checkQuitDetainment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds to the first child of the content frame, so the layout must already be set by
        // super.onCreate; binding earlier would fail.
        binding =
            HitchdriverActivityMatchCarpoolAgainBinding.bind((findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))
        HuskyAPM.pageLoadStartTime(this)
        eventBus()
        immersionBar {
            statusBarDarkFont(true)
        }
        initEvent()
        initRecycler()
        initListener()
        // The highway filter entry is visible only while the setting is on and is explicitly
        // hidden otherwise.
        if (HitchSp.getSettings().highWayFeeFilterGrey) {
            binding.headerView.clFilterHighway.show()
        } else {
            binding.headerView.clFilterHighway.hide()
        }
        initQuickFilterView()
    }

    override fun onDestroy() {
        HitchDriverCarpoolARCacheManager.updateSettingsCache()
        // The dialog is dismissed and released before super.onDestroy so it does not outlive the
        // activity window.
        retentionDialog?.dismiss()
        retentionDialog = null
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveOrderSuccessEvent) {
        // An order was taken, so this matching page closes.
        finish()
    }

    override fun onPause() {
        super.onPause()
        // The flag is true only while the page is paused and is reset on the next resume.
        launchedFromDetail = true
    }

    override fun onResume() {
        super.onResume()
        launchedFromDetail = false
        // The list is refreshed on every resume, including the first one after onCreate.
        getCarpoolAgainViewModel().submitAction(HitchDriverMatchCarpoolAgainUIAction.PageRefreshAction)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAutoReceive(event: HitchAutoTakeOrderPopEvent) {
        // Only an opening event triggers the follow prompt; closing events are ignored.
        if (event.isOpen()) {
            getCarpoolAgainViewModel().submitAction(HitchDriverMatchCarpoolAgainUIAction.ShowAutoReceiveFollowWechatAction)
        }
    }

    override fun selectOrderType(typeArray: IntArray, typeText: String) {
        binding.headerView.tvDriverMatchAllOrders.text = typeText
        updateFilterArrow(
            false,
            binding.headerView.tvDriverMatchAllOrders,
            getString(R.string.hitch_match_drivers_all_order)
        )
        // If the LiveData has no value yet, the adapter's order type is left unchanged.
        getCarpoolAgainViewModel().getOrderTypeLiveData().value?.let {
            (binding.recyclerView?.adapter as? HitchMatchDriverOrderAdapter)?.updateOrderType(it)
        }
        getCarpoolAgainViewModel().setFilterExpanded(false)
        selectOrderTypes(typeArray)
    }

    override fun selectSortType(type: Int, sortText: String) {
        binding.headerView.tvDriverMatchAllSort.text = sortText
        updateFilterArrow(
            false,
            binding.headerView.tvDriverMatchAllSort,
            getString(R.string.hitch_match_sort_default)
        )
        // Tracked before selectOrderType2, so before_rank_type still reads the previous sort type.
        // Without an adapter, pax_journey_num is sent as the text "null".
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT_TYPE,
            "source" to getCarpoolAgainViewModel().getSource(),
            "driv_journey_guid" to getCarpoolAgainViewModel().getJourneyGuid(),
            "driv_route_guid" to "",
            "before_rank_type" to getCarpoolAgainViewModel().getRankType(getCarpoolAgainViewModel().getSortType()).toString(),
            "after_rank_type" to getCarpoolAgainViewModel().getRankType(type).toString(),
            "time_filter" to getCarpoolAgainViewModel().getTimeFilter(),
            "pax_journey_num" to (binding.recyclerView?.adapter as? HitchMatchDriverOrderAdapter)?.getOrderList()?.size.toString()
        )
        getCarpoolAgainViewModel().setFilterExpanded(false)
        // After this call getSortType returns the new type, which the adapter then receives as its
        // rank type.
        selectOrderType2(type)
        (binding.recyclerView?.adapter as? HitchMatchDriverOrderAdapter)?.updateRankType(
            getCarpoolAgainViewModel().getRankType(getCarpoolAgainViewModel().getSortType())
        )
    }

    fun initListener() {
        binding.errorLayout.btnRetry.setOnClickListener {
            onRetryClick(this, it)
        }
        binding.emptyView?.setOnClickListener {
            onEmptyClick(it)
        }
        // 2 = IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.btnRefresh?.let {
            ViewCompat.setImportantForAccessibility(it, 2)
        }
        OrderListRefreshIconHelper.bindIcon(binding.btnRefresh, binding.btnBackTop)
        binding.btnRefresh?.setOnTouchListener { view, event ->
            onFingerTouch(view, event)
        }
        binding.btnRefresh?.setOnClickListener {
            onThrottledClick(this, it)
        }
        binding.btnBackTop.setOnClickListener {
            onScrollToTopClick(this, it)
        }
        binding.routeInfoLayout.addressExpandView.setOnClickListener {
            onAddressExpandClick(this, it)
        }
        binding.sortView?.setSortCallback(this)
        binding.orderView?.setOrderCallback(this)

        // Tapping outside the panel collapses the address block and resets the sort title to its
        // default text.
        binding.sortView.rootClick {
            setAddressExpanded(this, false)
            resetFilterTitle(this, false, binding.headerView.tvDriverMatchAllSort, getString(R.string.hitch_match_sort_default))
        }

        binding.orderView.rootClick {
            setAddressExpanded(this, false)
            resetFilterTitle(
                this,
                false,
                binding.headerView.tvDriverMatchAllOrders,
                getString(R.string.hitch_match_drivers_all_order)
            )
        }

        binding.headerView.tvDriverMatchAllOrders.setOnClickListener {
            onOrderTypeToggleClick(this, it)
        }

        binding.headerView.tvDriverMatchAllSort.setOnClickListener {
            onSortToggleClick(this, it)
        }

        binding.headerView.clFilterHighway.setOnClickListener {
            onAutoReceiveToggleClick(this, it)
        }
        binding.routeInfoLayout.autoReceiveView?.setOnClickListener {
            onAutoReceiveClick(this, it)
        }
        binding.routeInfoLayout.autoReceiveCloseView?.setOnClickListener {
            onAutoReceiveCloseClick(this, it)
        }
        binding.routeInfoLayout.footerView?.setOnClickListener {
            onFooterClick(this, it)
        }

        // Tied to this activity's lifecycle, so invalid order callbacks stop when the page is
        // gone.
        HitchInvalidOrderCheckerManager.observeInvalidOrders(this) { orders ->
            onInvalidOrders(this, orders)
        }
    }

    /**
     * Both success event types close the page, so either source ends matching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveOrderSuccessEventNew) {
        finish()
    }
}
