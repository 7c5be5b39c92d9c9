/*
 * Runs the floating tools over a taxi order screen: a map-reset button, a security-center entry, a
 * walk-navigation icon and a pickup guidance bubble. onCreate inflates the layout and then
 * subscribes to the activity-scoped order ViewModel. Each order detail update rebuilds the tools
 * implementation from the order's skuPlatformType, toggles the security-center and walk-navigation
 * views, and reloads guidance when the status changes. Click handlers read the latest order detail
 * from the same LiveData at click time, so they act on whatever order was last emitted. The two
 * order ViewModel observers are removed in onDestroy.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco_middle_business.business.securitycenter.EcoSecurityCenterManager
import com.cytavel.eco_middle_business.data.business.common.model.EcoAddrInfo
import com.cytavel.ecoexpress.business.common.data.BizType
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.ext.loadImage
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.ecoexpress.business.pickup.PickUpGuidanceManager
import com.cytavel.ecoexpress.business.pickup.PickUpGuidanceTipView
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.tools.IAggTaxiOrderTools
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessMapVm
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessVm
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.map.navigator.HelloMapNavigator
import com.cytavel.map.navigator.HelloNaviParams
import com.cytavel.map.navigator.HelloNaviType
import com.cytavel.map.navigator.callback.HelloMapNaviCallback
import com.cytavel.map.navigator.model.HelloNaviPoi
import com.cytavel.mapbundle.LocationManager
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch

/**
 * 浮动图标工具集
 */

@ExperimentalCoroutinesApi
class AggTaxiOrderTools(
    activity: AppCompatActivity,
    container: FrameLayout
) : EcoSubActModule(activity, container) {

    /**
     * Stays null until the first order detail arrives, so a security-center click before then does
     * nothing.
     */
    private var orderTools: IAggTaxiOrderTools? = null
    /**
     * Obtained from the activity's ViewModelProvider, so other modules asking the same provider
     * share this instance; NONE mode skips lazy synchronization.
     */
    private val mapVm: AggTaxiOrderProcessMapVm by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(activity).get(AggTaxiOrderProcessMapVm::class.java)
    }
    private val orderVm: AggTaxiOrderProcessVm by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(activity).get(AggTaxiOrderProcessVm::class.java)
    }
    /**
     * Loads pickup guidance per order and shows its popup; used only from
     * loadAndShowPickUpGuidanceIfNeeded.
     */
    private var pickUpGuidanceManager = PickUpGuidanceManager()

    /**
     *  获取步行导航图标URL
     */
    private fun getWalkNaviIconUrl(status: Int): String {
        // Status 60 is also the value that makes the walk-navigation click target the end
        // position, so the icon and the destination change together.
        return if (status == 60) {
            "https://resource.example/agg_order_process_tools_walk_navi_end_icon.png"
        } else {
            "https://resource.example/agg_order_process_tools_walk_navi_start_icon.png"
        }
    }

    /**
     * 隐藏 上车点导航提示气泡
     */
    private fun hidePickUpGuidanceTip() {
        // Safe call: if the layout has no pickUpGuidanceView, nothing happens.
        viewDelegate.getView<PickUpGuidanceTipView>(R.id.pickUpGuidanceView)?.setVisible(false)
    }

    private fun observeViewModels() {
        // Writes each emitted security-center text into tvSecurityCenter when that view exists.
        EcoSecurityCenterManager.observeSecurityCenterText(activity) {
            val tvSecurityCenter = viewDelegate.getView<TextView>(R.id.tvSecurityCenter)
            tvSecurityCenter?.text = it
        }
        // The tools object is replaced before the views update, so a later security-center click
        // uses the implementation for the latest skuPlatformType.
        orderVm.orderDetailLiveData().observe(this) { orderDetail ->
            orderTools = AggTaxiOrderModuleFactory.createOrderTools(orderDetail.skuPlatformType)
            updateSecurityCenterVisibility(orderDetail)
            updateWalkNaviIcon(orderDetail)
            loadAndShowPickUpGuidanceIfNeeded(orderDetail)
        }
        // A confirmed start-point change always hides the bubble, even if a guidance load is still
        // running and may show it again afterwards.
        orderVm.confirmModifyStartPointLiveData()
            .observe(this) {
                // 确认修改起点后, 隐藏上车引导气泡
                hidePickUpGuidanceTip()
            }
    }

    private fun setClickListeners() {
        viewDelegate.setOnClickListener(R.id.mapResetIv) {
            throttleClick {
                // Setting the value dispatches to observers even when it is null, so null serves
                // only as a reset signal.
                mapVm.mapResetEvent().value = null
                // With no order detail yet, toString on the null result yields the text "null", so
                // biz_type is still sent.
                val orderStatusValue = orderVm.orderDetailLiveData().value?.taxiBusinessType.toString()
                val locateEvent = EcoPaxClickEventValues.AGG_TAXI_CLICK_PAX_DETAIL_LOCATE
                // Replaces the business info on the shared event value on every click, so each
                // click reports its own biz_type.
                locateEvent.businessInfo = hashMapOf("biz_type" to orderStatusValue)
                val businessInfo = locateEvent.businessInfo
                // Widening to Any lets the is-check compile whatever the event's declared type.
                val trackedEvent: Any = locateEvent
                // Point-style events take a separate route, built from pointId and categoryId
                // instead of the class checks below.
                if (trackedEvent is EcoOthersEvent) {
                    val pointEvent = BasePointUbtEvent(trackedEvent.pointId, trackedEvent.categoryId)
                    pointEvent.putAllBusinessInfo(businessInfo)
                    HiUBT.getInstance().track(pointEvent)
                } else {
                    // 按事件类型转换为对应的埋点事件
                    val eventClass = locateEvent.javaClass
                    // Each branch matches when the event's runtime class is the listed type or one
                    // of its supertypes; the first match wins.
                    var ubtEvent: BaseUbtEvent? = null
                    if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                        val pageEvent = trackedEvent as EcoPageEvent
                        ubtEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                        ubtEvent.putAllBusinessInfo(businessInfo)
                    } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                        val pageOutEvent = trackedEvent as EcoPageOutEvent
                        ubtEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                        ubtEvent.putAllBusinessInfo(businessInfo)
                    } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                        // Reads the fields straight from locateEvent without a cast, unlike the
                        // other branches.
                        ubtEvent = ClickButtonEvent(
                            locateEvent.categoryId,
                            locateEvent.pageId,
                            locateEvent.buttonName
                        )
                        ubtEvent.putAllBusinessInfo(businessInfo)
                    } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                        val exposeEvent = trackedEvent as EcoExposeEvent
                        ubtEvent = ExposeEvent(
                            exposeEvent.categoryId,
                            exposeEvent.pageId,
                            exposeEvent.moduleId,
                            exposeEvent.contentId,
                            exposeEvent.exposureTimes
                        )
                        ubtEvent.putAllBusinessInfo(businessInfo)
                    } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                        val customEvent = trackedEvent as EcoCustomEvent
                        ubtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                        ubtEvent.putAllBusinessInfo(businessInfo)
                    }
                    // If no branch matched, the click is not tracked.
                    if (ubtEvent != null) {
                        HiUBT.getInstance().track(ubtEvent)
                    }
                }
            }
        }
        viewDelegate.setOnClickListener(R.id.layoutSecurityCenter) {
            // This click is not throttled, and it passes the current order detail, which may be
            // null.
            orderTools?.onSecurityCenterClick(activity, orderVm.orderDetailLiveData().value)
        }
        viewDelegate.setOnClickListener(R.id.ivWalkNaviIcon) {
            throttleClick {
                val currentOrderDetail = orderVm.orderDetailLiveData().value
                // Precedence example: an auto-drive order at status 60 goes to endPosition, at
                // status 20 to boardingPosition, and a regular order to startPosition.
                val targetPoint = when {
                    currentOrderDetail?.status == 60 -> {
                        // 状态为 60 时使用终点位置
                        currentOrderDetail.endPosition
                    }

                    currentOrderDetail?.autoDriverSku == true -> {
                        // 自动驾驶订单使用上车点位置
                        currentOrderDetail.boardingPosition
                    }

                    else -> {
                        // 其他情况使用起点位置
                        currentOrderDetail?.startPosition
                    }
                }

                // With no order detail or no matching position, no navigation starts.
                targetPoint?.let { point ->
                    startWalkNavi(point)
                }
            }
        }
    }

    /**
     * 如果需要则加载并显示上车点引导气泡
     */
    private fun loadAndShowPickUpGuidanceIfNeeded(orderDetail: EcoOrderDetailResult) {
        // Runs only when the status differs from the last recorded detail, so repeated emissions
        // with the same status do not reload guidance.
        if (!isStatusChanged(orderDetail)) return

        // Launched in the activity's lifecycleScope, so the load is cancelled if the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            val guidanceData = pickUpGuidanceManager.loadPickUpGuidance(
                orderGuid = orderDetail.orderGuid,
                bizType = BizType.TAXI.bizType
            )

            // 有数据时展示新的 popConfig
            guidanceData?.let { data ->
                pickUpGuidanceManager.showGuidancePop(activity, orderVm.pickUpGuidanceParam(), data.popConfig)
            }

            // 决定气泡显隐
            val pickUpGuidanceView =
                viewDelegate.getView<PickUpGuidanceTipView>(R.id.pickUpGuidanceView)
            // The bubble shows only when sideBarConfig exists; a null guidanceData result hides
            // it.
            pickUpGuidanceView?.setVisible(guidanceData?.sideBarConfig != null)

            // 如果气泡可见，更新数据
            guidanceData?.sideBarConfig?.let {
                // Binds the side-bar config together with the order and its pickup location id.
                pickUpGuidanceView?.bindData(it, orderDetail, guidanceData.pickupLocationId)
            }
        }
    }

    /**
     * 检查订单状态是否发生变化
     * @param orderDetail 订单详情
     * @return 如果订单状态发生变化返回true，否则返回false
     */
    private fun isStatusChanged(orderDetail: EcoOrderDetailResult): Boolean {
        // With no previous detail, the null status never equals the new one, so the first detail
        // always counts as a change.
        return !(orderVm.lastOrderDetailLiveData().value?.status == orderDetail.status)
    }

    /**
     * 检查是否应该显示步行导航图标
     * @param isAutoDriveSku 是否为自动驾驶SKU
     * @param orderStatus 订单状态
     * @return 如果应该显示返回true，否则返回false
     */
    private fun isWalkNaviVisible(isAutoDriveSku: Boolean, orderStatus: Int): Boolean =
        isAutoDriveSku && when (orderStatus) {
            // Example: an auto-drive order at status 40 shows the icon, at status 30 it does not,
            // and a non-auto-drive order never does.
            20,
            40,
            60 -> true

            else -> false
        }

    /**
     * 开始步行导航
     * @param targetAddressInfo 目标地址信息
     */

    private fun startWalkNavi(
        targetAddressInfo: EcoAddrInfo,
    ) {
        // 构建起终点坐标信息
        val locationPoi = HelloNaviPoi(
            LocationManager.instance.curLatLng.latitude,
            LocationManager.instance.curLatLng.longitude
        )
        // A latitude or longitude that does not parse falls back to 0.0; the start point comes
        // from the current device location.
        val endPoi = HelloNaviPoi(
            targetAddressInfo.lat.toDoubleOrNull() ?: 0.0,
            targetAddressInfo.lon.toDoubleOrNull() ?: 0.0,
            targetAddressInfo.poiId
        )
        // Starts walking navigation labelled with the from text; the callback reacts only when
        // navigation closes.
        HelloMapNavigator.startNavi(
            activity = activity,
            params = HelloNaviParams(
                startPosition = locationPoi,
                endPosition = endPoi
            ),
            naviType = HelloNaviType.WALK,
            transportType = 5,
            from = "打车",
            callback = object : HelloMapNaviCallback {
                override fun onNaviStarted() {
                }

                override fun onNaviClosed() {
                    // Reloads the order after the user leaves navigation, so the screen reflects
                    // any progress made meanwhile.
                    orderVm.refreshOrder()
                }

                override fun onArriveDestination() {
                }

                override fun onNaviFailed() {
                }
            }
        )
    }

    /**
     * 更新安全中心图标的可见性
     * @param orderDetail 订单详情
     */
    private fun updateSecurityCenterVisibility(orderDetail: EcoOrderDetailResult) {
        // The security-center entry is hidden for auto-drive orders and shown for all others.
        viewDelegate.getView<ShadowLinearLayout>(R.id.layoutSecurityCenter)
            ?.setVisible(!orderDetail.autoDriverSku)
    }

    /**
     * 更新步行导航图标
     * @param orderDetail 订单详情
     */
    private fun updateWalkNaviIcon(orderDetail: EcoOrderDetailResult) {
        // 先更新可见性
        viewDelegate.getView<ImageView>(R.id.ivWalkNaviIcon)?.let { view ->
            view.setVisible(
                isWalkNaviVisible(
                    isAutoDriveSku = orderDetail.autoDriverSku,
                    orderStatus = orderDetail.status
                )
            )
        }
        // 再更新图标
        viewDelegate.getView<ImageView>(R.id.ivWalkNaviIcon)?.let {
            // The icon is loaded even when hidden, so it is already correct if a later status
            // makes it visible.
            it.loadImage(getWalkNaviIconUrl(orderDetail.status))
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The layout must be set before observing and wiring clicks, because both look up views
        // through viewDelegate.
        setContentView(activity, R.layout.eco_order_process_include_float_views)
        observeViewModels()
        setClickListeners()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Refreshes the security-center data on every resume, not only on the first.
        EcoSecurityCenterManager.refreshSecurityCenter(activity)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Only the two order ViewModel observers registered in observeViewModels are removed here.
        orderVm.orderDetailLiveData().removeObservers(this)
        orderVm.confirmModifyStartPointLiveData().removeObservers(this)
    }

    companion object
}
