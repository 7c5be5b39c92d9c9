/*
 * Hosts the driver's pooled-order page after acceptance: a map fragment and a detail fragment,
 * both fed by HitchDriverOrderDetailVM. Journey guids come from intent extras or URI query
 * parameters, go to the view model, and are read again on each new intent. Each order-detail
 * update either stays on this page for a qualifying pool order or starts
 * HitchOrderDetailDriverActivity and finishes. Map order data sets the driver's navigation type,
 * and map mode changes adjust the detail panel. The event bus is registered in onCreate and
 * released in onDestroy; the message-push receiver is registered in onResume and released in
 * onPause.
 */
package com.cytavel.hitch.business.order.details.pool

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.messagepush.hitchDriverPoolAfterOrderPageUri
import com.cytavel.hitch.business.order.details.HitchDriverRNOrderDetailManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.interpect.HitchPoolAfterOrderInterceptor
import com.cytavel.hitch.business.order.details.newdriver.entity.PlayTTSEvent
import com.cytavel.hitch.business.order.details.pool.vm.HitchDriverOrderDetailVM
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.maphitch.HitchDriverMapFragment
import com.cytavel.map.sctx.dri.HLNaviDataManager
import com.cytavel.map.sctx.dri.model.HLSCTXDriOrderEntity
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.vehicle.ext.getStringExtraOrNull
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import com.teldatro.cti.core.CTIPageRegistry
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Routes to this activity through this path, with HitchPoolAfterOrderInterceptor attached to each
 * routing request.
 */
@RouterUri(
    path = ["/hitch_driver_pool_after_order"],
    interceptors = [HitchPoolAfterOrderInterceptor::class]
)
@ExperimentalCoroutinesApi
@FlowPreview
class HitchDriverPoolAfterOrderDetailActivity : HitchBaseActivity(),
    IHitchDriverPoolAfterOrderDetail,
    CTICommonFunctionPageProtocol {
    companion object {
    }

    private var mapFragment: HitchDriverMapFragment? = null
    private var detailFragment: HitchDriverPoolAfterOrderDetailFragment? = null
    /**
     * Last map mode seen by the mode observer, so that a switch to mode 1 can tell whether it came
     * from mode 2.
     */
    private var mapState = 0
    /**
     * Both guids default to empty and are filled again in onNewIntent.
     */
    private var driverJourneyGuid = ""
    private var passengerJourneyGuid = ""

    private val viewModel: HitchDriverOrderDetailVM by lazy {
        ViewModelProviders.of(this)[HitchDriverOrderDetailVM::class.java]
    }

    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun registerCtiPage() {
        CTIPageRegistry.register(this)
    }

    override fun getContentView(): Int = R.layout.hitch_activity_driver_pool_after_order_detail

    override fun isPageAllowed(pageName: String): Boolean = hasPackageOrderJourney(pageName)

    override fun hasPackageOrderJourney(id: String): Boolean {
        // Returns false until order detail has loaded. For a pax journey guid "abc", only the page
        // name "hitchDriverAfterPackageOrderabc" matches.
        return viewModel.orderDetailLiveData.value?.paxJourneys?.find { id == "hitchDriverAfterPackageOrder${it.passengerJourneyGuid}" } != null
    }

    override fun onBackPressed() {
        // In mode 2, Back returns the map to mode 1 instead of leaving the page.
        if (mapFragment?.modeLiveData?.value == 2) {
            setMapMode()
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        register(this)
        mapFragment = HitchDriverMapFragment.create(R.id.flMapContainer, supportFragmentManager)
        detailFragment = FragmentManagementUtil.switchFragment(
            this,
            this.supportFragmentManager,
            R.id.flFragmentContainer,
            HitchDriverPoolAfterOrderDetailFragment::class.java,
            HitchDriverPoolAfterOrderDetailFragment::class.java.simpleName,
            null,
            true
        ) as? HitchDriverPoolAfterOrderDetailFragment

        // A non-empty extra wins, then the URI query parameter, then "". An empty extra still
        // falls through to the query parameter.
        driverJourneyGuid = intent?.getStringExtraOrNull("driverJourneyGuid")?.takeIf { it.isNotEmpty() }
            ?: intent?.data?.getQueryParameter("driverJourneyGuid") ?: ""

        passengerJourneyGuid = intent?.getStringExtraOrNull("passengerJourneyGuid")?.takeIf { it.isNotEmpty() }
            ?: intent?.data?.getQueryParameter("passengerJourneyGuid") ?: ""

        // Gives the navigation data manager the driver order id; onDestroy clears it.
        HLNaviDataManager.setOrderEntity(HLSCTXDriOrderEntity().apply {
            this.originDriverOrderId = driverJourneyGuid
        })

        viewModel.initData(driverJourneyGuid, listOf(passengerJourneyGuid))
        // Refresh and lifecycle binding run only once the activity is resumed.
        lifecycleScope.launchWhenResumed {
            viewModel.startRefresh()
            viewModel.bindLifecycle(this@HitchDriverPoolAfterOrderDetailActivity)
        }
        viewModel.orderDetailLiveData.observe(this) { driverOrderDetail ->

            val hasPackageJourney: Boolean =
                driverOrderDetail?.paxJourneys?.any { it.journeyType == 2 } ?: false

            if (driverOrderDetail != null) {
                // Stays on this page only when no pax journey has type 2, there are at least two
                // pax journeys, the package status is in poolStatusList, and either
                // intoPackageNewPage is set or prePoolSelectReceive is set with poolFlowPage true.
                // In every other case with non-null detail, control goes on to the redirect below.
                if (!hasPackageJourney && driverOrderDetail.paxJourneys.size >= 2
                    && viewModel.poolStatusList
                        .contains(driverOrderDetail.packageJourneyDetailStatus)
                ) {
                    if (HitchSp.hitchConfig.intoPackageNewPage
                        || (HitchSp.hitchConfig.prePoolSelectReceive && driverOrderDetail.poolFlowPage == true)
                    ) {
                        return@observe
                    }
                }
                // With no passenger guid from the intent, the first pax journey's guid is used, or
                // "" if there is none.
                val targetPassengerJourneyGuid =
                    passengerJourneyGuid.ifEmpty { driverOrderDetail.paxJourneys?.getOrNull(0)?.passengerJourneyGuid.orEmpty() }
                HitchOrderDetailDriverActivity.startDetail(
                    this,
                    targetPassengerJourneyGuid,
                    driverJourneyGuid,
                )
                // Both branches finish this page after starting the detail screen. With RN detail
                // enabled, finish runs inside a lifecycleScope coroutine.
                if (HitchDriverRNOrderDetailManager.isRNDetailEnabled()) {
                    lifecycleScope.launch {
                        finish()
                    }
                } else {
                    finish()
                }
            }
        }

        viewModel.getMapOrderData().observe(this) {
            driverParams ->
            driverParams ?: return@observe

            mapFragment ?: return@observe

            // Stages from 30 on, except 90, keep the map's navigation type
            val naviType = if (
                30 <= driverParams.first.toInt()
                && 90 != driverParams.first.toInt()
            ) {
                // Mode null or 0 falls back to 1. For example, stage 40 with mode 2 gives 2, stage
                // 40 with mode 0 gives 1, and stage 90 or 20 gives 0.
                mapFragment?.modeLiveData?.value.takeIf { it != 0 } ?: 1
            } else {
                0
            }
            val driver = driverParams.second
            // The same object from driverParams.second is changed and then handed to the map
            // fragment.
            driver.driverNaviType = naviType
            mapFragment?.setOrderDetail(driverParams.second)
        }

        mapFragment?.modeLiveData?.observe(this){ state ->
            when(state){
                2 -> {
                    // Posted so the panel height is read after the current main-thread message
                    // ends. onDestroy removes any post that has not run yet.
                    mainHandler.post {
                        detailFragment?.let {
                            mapFragment?.updatePanelHeight(it.getPanelHeight())
                        }
                    }
                    mapState = 2
                }
                1 -> {
                    // restoreFromFullMap runs only when leaving mode 2. onMapCollapsed runs on
                    // every switch to mode 1.
                    if (mapState == 2){
                        detailFragment?.restoreFromFullMap()
                    }
                    detailFragment?.onMapCollapsed()
                    mapState = 1
                }
                0 -> {
                    mapState = 0
                }
                else -> {}
            }
        }

    }

    /**
     * Used by onBackPressed to leave mode 2.
     */
    override fun setMapMode() {
        mapFragment?.setMode(1)
    }

    override fun refreshMap() {
        mapFragment?.refresh()
    }

    override fun hideMapOverlay() {
        mapFragment?.hideOverlay()
    }

    override fun setMapPadding(top: Int, bottom: Int, left: Int, right: Int) {
        // IVehicleMap.Padding takes its arguments as left, top, right, bottom, unlike this
        // method's order.
        mapFragment?.applyPadding(IVehicleMap.Padding(left, top, right, bottom))
    }

    /**
     * Reports 0 when the map fragment or its mode is absent.
     */
    override fun getNaviState(): Int = mapFragment?.modeLiveData?.value ?: 0
    override fun onDestroy() {
        ImmersionBar.with(this).destroy()
        // Drops pending panel-height posts so they cannot run after destruction.
        mainHandler.removeCallbacksAndMessages(null)
        unregister(this)
        HLNaviDataManager.setOrderEntity(null)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        driverJourneyGuid = intent?.getStringExtraOrNull("driverJourneyGuid")?.takeIf { it.isNotEmpty() }
            ?: intent?.data?.getQueryParameter("driverJourneyGuid") ?: ""

        passengerJourneyGuid = intent?.getStringExtraOrNull("passengerJourneyGuid")?.takeIf { it.isNotEmpty() }
            ?: intent?.data?.getQueryParameter("passengerJourneyGuid") ?: ""
        // A new intent resets the view model and requests detail again with the fresh guids. The
        // navigation order entity set in onCreate is not updated here.
        viewModel.reset()
        viewModel.requestOrderDetail(driverJourneyGuid, listOf(passengerJourneyGuid), true)
    }


    override fun onPause() {
        super.onPause()
        // Push messages for this page are received only while it is in the foreground.
        HLMessagePusher.getInstance().unregisterReceiver(this)
    }

    override fun onResume() {
        super.onResume()
        HLMessagePusher.getInstance().receiveMessage(this, hitchDriverPoolAfterOrderPageUri())
        // Turns TTS back on at each resume unless the map fragment reports it muted.
        mapFragment?.takeIf { !it.isTtsMuted() }?.setTtsEnabled(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayTTSEvent) {
        // Only close events are acted on; TTS is turned back on in onResume.
        if (!event.mIsOpen) {
            mapFragment?.setTtsEnabled(false)
        }
    }

}
