/*
 * Routes a carpool driver into navigation toward a journey's start or end point, using either the
 * in-app engine built on the AMap navigation SDK or an installed external map app. Callers create
 * an instance and chain the setters for the entity, order status, travel mode and tracking and
 * dialog maps. Then they call an entry method such as navigateWithDialogTitle, startNavigationFlow
 * or navigateEndSet. Those methods read the default channel and preference flags to choose a
 * chooser, passenger or auto-route dialog, recommendation, picker or direct navigation. Every path
 * ends in navigateWithVendor or a per-channel method, which tracks a click and dispatches by
 * channel code.
 */
package com.cytavel.hitch.business.order.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapCarInfo
import com.amap.api.navi.model.AMapNaviLocation
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.details.model.entity.PType
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverMapOrderDetailActivity
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverConfirmDialog
import com.cytavel.hitch.business.order.navigation.dialog.AutoRoutePassengerDialog
import com.cytavel.hitch.business.order.navigation.dialog.HitchChooseStartEndDialog
import com.cytavel.hitch.business.order.navigation.dialog.PassengerNavigationDialog
import com.cytavel.hitch.business.report.AmapDriverLocationManager
import com.cytavel.hitch.event.ChangeRecommendPaxEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitch.utils.MapAppNavUtils
import com.cytavel.map.navigator.HelloNaviParams
import com.cytavel.map.navigator.HelloNaviType
import com.cytavel.map.navigator.model.HelloNaviPoi
import com.cytavel.map.navigator.net.NaviNetClient
import com.cytavel.map.navigator.net.NaviService
import com.cytavel.map.navigator.protocol.ProtocolActivity
import com.cytavel.map.navigator.protocol.model.api.CheckProtocolRequest
import com.cytavel.map.navigator.protocol.model.entity.ProtocolResult
import com.cytavel.map.navigator.ride.RideRouteCalculateActivity
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehiclemap.component.navi.BaiduNaviCategory
import com.cytavel.vehiclemap.component.navi.GDNaviCategory
import com.cytavel.vehiclemap.component.navi.HelloNaviCategory
import com.cytavel.vehiclemap.component.navi.INaviCategory
import com.cytavel.vehiclemap.component.navi.QQNaviCategory
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * 拼车地图导航统一管理class
 */
class HitchNavigationManager private constructor (context: Context) {

    private val logTag = javaClass.simpleName
    /**
     * Source of every coordinate, address and journey id used below. When it is null, the
     * navigation methods log and return without navigating, and the passenger and auto-route
     * dialogs are created with null.
     */
    private var navigationEntity: HitchMapNavigationEntity? = null

    // 订单状态
    private var orderStatus = 0

    // 默认驾车导航
    private var travelMode = 1

    /**
     * Public and mutable. Every dialog path casts it to AppCompatActivity (or Activity) and does
     * nothing when the cast fails, while starting activities and checking installed apps accept
     * any Context.
     */
    var context: Context = context

    // ubt参数
    private var ubtParams = HashMap<String, String>()

    // 导航弹框参数
    private var dialogParams = HashMap<String, String>()

    /**
     * Set by showAlwaysLocationDialog and never reset, so the background-location prompt after
     * leaving in-app driving navigation appears at most once per manager instance.
     */
    private var alwaysLocationDialogShown = false

    companion object {
        /**
         * The constructor is private, so instances come only from here. Each call returns a fresh
         * manager whose setters, maps and once-only flag start from their defaults.
         */
        fun create(context: Context): HitchNavigationManager {
            return HitchNavigationManager(context)
        }

        /**高德地图*/
        const val NAVI_GD = "2"
        /**百度地图*/
        const val NAVI_BAIDU = "3"
        /**qq地图*/
        const val NAVI_QQ = "4"
        /**hello地图*/
        const val NAVI_HELLO = "1"

        /**
         * 车牌号为空时不设置车辆信息
         */
        private fun buildCarInfo(params: HelloNaviParams): AMapCarInfo? {
            // A null or empty plate returns null, and launchNavigation then skips setCarInfo
            // entirely. Otherwise the plate, the car type as text and the restriction flag are
            // copied from the params.
            if (TextUtils.isEmpty(params.carNumber)) {
                return null
            }
            return AMapCarInfo().apply {
                carNumber = params.carNumber
                carType = params.carType.toString()
                isRestriction = params.restricted
            }
        }
    }

    /**
     * 设置出行方式（默认1驾车）
     */
    fun setTravelMode (travelMode: Int): HitchNavigationManager {
        // launchNavigation, openDefaultNaviCategory and the pool picker test for 1 only. Any other
        // value is treated as non-driving there: it gets walking navigation and never opens a
        // default app.
        this.travelMode = travelMode
        return this
    }

    /**
     * hitch 默认导航实体
     */
    fun setNavigationEntity (navigationEntity: HitchMapNavigationEntity): HitchNavigationManager {
        this.navigationEntity = navigationEntity
        return this
    }

    /**
     * 设置Ubt上报参数(默认空)
     */
    fun setUbtParams (params: HashMap<String, String>): HitchNavigationManager {
        // The map is stored by reference, so the choice and navigation_vendor entries written by
        // navigateWithVendor also show up in the caller's map.
        this.ubtParams = params
        return this
    }

    /**
     * 设置订单状态
     */
    fun setOrderStatus (orderStatus: Int): HitchNavigationManager {
        // Read by navigateWithDialogTitle and showChooseStartEndDialog to pick a dialog or detail
        // screen. It is also sent as order_status in every navigation click event.
        this.orderStatus = orderStatus
        return this
    }

    /**
     * 设置弹框参数
     */
    fun setDialogParams (params: HashMap<String, String>): HitchNavigationManager {
        // Passed on to the start/end chooser and to the in-app recommendation dialog. This class
        // never reads its entries itself.
        this.dialogParams = params
        return this
    }

    /**
     * 显示导航渠道选择弹框
     * @param isStartAddress true 导航到出发地
     * @param clickCallback 选择导航渠道后回调
     */
    fun showDefaultNavigationDialog(isStartAddress: Boolean, clickCallback: (() -> Unit)? = null) {
        (context as? AppCompatActivity)?.let { dialogActivity ->
            dialogActivity.lifecycleScope.launchWhenResumed {
                // launchWhenResumed holds this block until the activity is resumed, so a call made
                // while paused shows the picker once the screen returns. A context that is not an
                // AppCompatActivity shows nothing.
                val naviType = 2001
                val fragmentManager = dialogActivity.supportFragmentManager
                val naviRequest = NaviRequest().apply {
                    isShowDefaultNaviCheckBox = true
                    isCheckedDefaultNavi = true
                    businessLine = naviType
                }
                val selectResult = object : VehicleNaviCategoryManager.ISelectNaviCallback {
                    override fun onSelectNaviCallback(naviCategory: INaviCategory, naviRequest: NaviRequest?): Boolean {
                        // Maps the chosen category class to this manager's channel code. A
                        // category outside the four known classes yields a code that no branch of
                        // navigateWithVendor handles, so only the click event is tracked.
                        val gpsType = when(naviCategory) {
                            is HelloNaviCategory -> HitchNavigationManager.NAVI_HELLO
                            is GDNaviCategory -> HitchNavigationManager.NAVI_GD
                            is BaiduNaviCategory -> HitchNavigationManager.NAVI_BAIDU
                            is QQNaviCategory -> HitchNavigationManager.NAVI_QQ
                            else -> ""
                        }
                        // navigateWithVendor runs before clickCallback, so the caller's callback
                        // fires after navigation has been started or the external app has been
                        // asked to open.
                        navigateWithVendor(gpsType, isStartAddress)
                        clickCallback?.invoke()
                        return true
                    }
                }
                // The journey guid comes from the entity when one is set. Unlike the pool variant,
                // this call passes false and no package order id.
                VehicleNaviCategoryManager.showNaviSelectDialog(dialogActivity, naviRequest, selectResult, null,
                        navigationEntity?.driverJourneyGuid ?: "", false, "")
            }
        }
    }

    /**
     * 拼单后显示导航渠道选择弹框，选择内置导航时回调 innerNaviCallback
     */
    fun showPoolAfterDefaultNavigationDialog(isStartAddress: Boolean, driverJourneyGuid: String,
                                             packageOrderId: String, innerNaviCallback: (() -> Unit)?) {
        (context as? AppCompatActivity)?.let { dialogActivity ->
            dialogActivity.lifecycleScope.launchWhenResumed {
                val naviRequest = NaviRequest().apply {
                    // The default-navigation checkbox is shown and pre-checked only for driving
                    // (travelMode 1).
                    isShowDefaultNaviCheckBox = travelMode == 1
                    isCheckedDefaultNavi = travelMode == 1
                    businessLine = 2001
                }
                val selectResult = object : VehicleNaviCategoryManager.ISelectNaviCallback {
                    override fun onSelectNaviCallback(naviCategory: INaviCategory, naviRequest: NaviRequest?): Boolean {
                        val gpsType = when(naviCategory) {
                            is HelloNaviCategory -> HitchNavigationManager.NAVI_HELLO
                            is GDNaviCategory -> HitchNavigationManager.NAVI_GD
                            is BaiduNaviCategory -> HitchNavigationManager.NAVI_BAIDU
                            is QQNaviCategory -> HitchNavigationManager.NAVI_QQ
                            else -> ""
                        }
                        // Picking the in-app channel hands control to innerNaviCallback instead of
                        // navigateWithVendor, so on that path no click event is tracked and no
                        // navigation starts here. Any other channel opens navigation directly.
                        if (gpsType == HitchNavigationManager.NAVI_HELLO) {
                            innerNaviCallback?.invoke()
                        } else {
                            navigateWithVendor(gpsType, isStartAddress)
                        }
                        return true
                    }
                }
                VehicleNaviCategoryManager.showNaviSelectDialog(dialogActivity, naviRequest, selectResult, null,
                        driverJourneyGuid, true, packageOrderId)
            }
        }
    }

    /**
     * 检查当前是否有可用的默认导航渠道
     *
     * @return true 存在可用且为默认的导航渠道 false 不存在
     */
    fun hasAvailableNavi() : Boolean {
        // Hello always counts as installed, so this is true whenever Hello is the default channel,
        // or when the default is an external app that is installed. It is false when the default
        // app is not installed or when the default lookup throws.
        return isNaviAppUsable(NAVI_HELLO) || isNaviAppUsable(NAVI_GD) ||
                isNaviAppUsable(NAVI_BAIDU) || isNaviAppUsable(NAVI_QQ)
    }

    /**
     * 判断指定导航渠道是否可用且为默认导航
     *
     * @param naviType 导航渠道
     * @return true 可用且为默认导航 false 其他情况
     */
    private fun isNaviAppUsable(naviType : String) : Boolean{
        // Step one checks installation. Hello is treated as always present, and any unknown code
        // is rejected.
        val available = when (naviType) {
            NAVI_HELLO -> {
                true
            }
            NAVI_GD -> {
                MapAppNavUtils.isAmapInstalled(context)
            }
            NAVI_BAIDU -> {
                MapAppNavUtils.isBaiduMapInstalled(context)
            }
            NAVI_QQ -> {
                MapAppNavUtils.isTencentMapInstalled(context)
            }
            else -> {
                false
            }
        }
        // Step two requires the channel to also be the current default; an exception from the
        // lookup is printed and counts as unusable. All four codes compare against the same
        // default, so at most one channel passes at a time.
        return if(!available){
            false
        } else {
            try {
                getDefaultNaviType() == naviType
            } catch (e : Exception){
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * 检查默认地图设置，递进提示
     *
     * @param isStartAddress true 导航到出发地
     * @param recommended true 满足条件时显示推荐内置导航弹框
     */
    fun startNavigateWithSet(isStartAddress : Boolean, recommended : Boolean = false) {
        // Hello being usable means Hello is the default, so in-app navigation starts immediately
        // and the recommendation logic below is never reached.
        if (isNaviAppUsable(NAVI_HELLO)){
            navigateWithVendor(NAVI_HELLO, isStartAddress)
        } else {
            val spHandle = HitchSPConfig.getSpHandle(context)
            // A prompt type is read under the passenger journey guid, with P_CHECK_NOT as the
            // fallback. The recommendation is allowed only when some other value has been stored
            // for that journey.
            val paxPromptType = spHandle.getInt(navigationEntity?.currentPaxOrderInfo?.passengerJourneyGuid
                    ?: "", PType.P_CHECK_NOT.permissionsPopType)
            // Both throttles must pass. The per-order flag must be unset, and more than three days
            // (1000*60*60*24*3 = 259,200,000 ms) must have passed since the last showing for this
            // user. Example: a showing 2 days ago gives 172,800,000 ms, which is not greater, so
            // no dialog appears.
            val showRecommendDialog = !spHandle.getBoolean(HitchSPConfig.recommendInnerNaviDialogForOrderKey() +
                    (navigationEntity?.currentPaxOrderInfo?.passengerJourneyGuid ?: ""), false)
                    && System.currentTimeMillis() - spHandle.getLong(HitchSPConfig.recommendInnerNaviDialogForUserKey(), 0L) > 1000 * 60 * 60 * 24 * 3L
            // Accepting the dialog navigates in-app. Declining falls through to whichever external
            // app is both installed and the default.
            if (recommended && paxPromptType != PType.P_CHECK_NOT.permissionsPopType && showRecommendDialog) {
                showRecommendInnerNaviDialog({
                    navigateWithVendor(NAVI_HELLO, isStartAddress)
                }, {
                    if (isNaviAppUsable(NAVI_GD)) {
                        navigateWithVendor(NAVI_GD, isStartAddress)
                    }
                    if (isNaviAppUsable(NAVI_BAIDU)) {
                        navigateWithVendor(NAVI_BAIDU, isStartAddress)
                    }
                    if (isNaviAppUsable(NAVI_QQ)) {
                        navigateWithVendor(NAVI_QQ, isStartAddress)
                    }
                })
                // 显示过推荐弹框
                spHandle.putBoolean(HitchSPConfig.recommendInnerNaviDialogForOrderKey() +
                        (navigationEntity?.currentPaxOrderInfo?.passengerJourneyGuid ?: ""), true)
                // Both flags are written as soon as the dialog is shown, before and regardless of
                // the user's answer, so the three-day window restarts at this moment.
                spHandle.putLong(HitchSPConfig.recommendInnerNaviDialogForUserKey(), System.currentTimeMillis())
            } else {
                //这里只能打开一个默认地图
                if(isNaviAppUsable(NAVI_GD)){
                    // Each check requires that channel to be the default, so at most one of these
                    // three calls fires. If the default app is not installed (reachable from
                    // showAutoRouteDialog, which skips hasAvailableNavi), none fires and nothing
                    // opens.
                    navigateWithVendor(NAVI_GD, isStartAddress)
                }
                if(isNaviAppUsable(NAVI_BAIDU)){
                    navigateWithVendor(NAVI_BAIDU, isStartAddress)
                }
                if(isNaviAppUsable(NAVI_QQ)){
                    navigateWithVendor(NAVI_QQ, isStartAddress)

                }
            }
        }
    }

    /**
     * 获取默认导航地图渠道
     */
    fun getDefaultNaviType(): String {
        // The argument 6 is passed to the category manager as is. Any category class other than
        // the four known ones maps to an empty code, which matches none of the constants.
        val naviCategory = VehicleNaviCategoryManager.getDefaultNaviCategory(context, 6)
        return when (naviCategory) {
            is HelloNaviCategory -> HitchNavigationManager.NAVI_HELLO
            is QQNaviCategory -> HitchNavigationManager.NAVI_QQ
            is GDNaviCategory -> HitchNavigationManager.NAVI_GD
            is BaiduNaviCategory -> HitchNavigationManager.NAVI_BAIDU
            else -> ""
        }
    }

    /**
     * 获取可用导航列表
     */
    fun getAvailableNaviTypes(): ArrayList<String> {
        // Hello is always listed first, followed by each installed external app in the fixed order
        // GD, Baidu, QQ. Example: with only the GD app installed, the result is ["1", "2"].
        val types = ArrayList<String>()
        types.add(HitchNavigationManager.NAVI_HELLO)
        if (MapAppNavUtils.isAmapInstalled(context)) {
            types.add(HitchNavigationManager.NAVI_GD)
        }
        if (MapAppNavUtils.isBaiduMapInstalled(context)) {
            types.add(HitchNavigationManager.NAVI_BAIDU)
        }
        if (MapAppNavUtils.isTencentMapInstalled(context)) {
            types.add(HitchNavigationManager.NAVI_QQ)
        }
        return types
    }

    /**
     * 打开默认地图
     */
    fun openDefaultNaviCategory(defaultNavigation: String) {
        // Only driving opens a default app; any other travel mode returns without doing anything.
        if (travelMode != 1) {
            return
        }
        // The index selects a position in getVehicleNaviCategoryList, so this mapping holds only
        // while that list keeps Hello, GD, Baidu and QQ at positions 0 to 3. An unknown code gives
        // -1, getOrNull returns null, and an empty name is passed on.
        val naviTypeIndex = when (defaultNavigation) {
            NAVI_HELLO -> 0
            NAVI_GD -> 1
            NAVI_BAIDU -> 2
            NAVI_QQ -> 3
            else -> -1
        }
        val naviType = VehicleNaviCategoryManager.getVehicleNaviCategoryList().getOrNull(naviTypeIndex)?.getNaviName()?:""
        VehicleNaviCategoryManager.openDefaultNaviCategory(
                context, naviType, 6)
    }

    /**
     * 调用导航
     * @param value 导航渠道
     * @param isStart true 开始点， false 结束点
     * @param way 途经点
     */
    fun navigateWithVendor(value: String, isStart: Boolean = false, way: List<HelloNaviPoi>? = null) {
        // choice is "0" for the start point and "1" for the end point. These puts change the
        // stored ubtParams before every dispatch, even when the code matches no branch.
        ubtParams.put("choice", if (isStart) "0" else "1")
        ubtParams.put("navigation_vendor", "")
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CHOOSE, ubtParams)
        // Dispatches by channel code. Only the Hello branch uses the waypoints; the external apps
        // receive a single destination.
        when (value) {
            NAVI_GD -> navigateWithGDNavi(isStart)
            NAVI_BAIDU -> navigateWithBaiduNavi(isStart)
            NAVI_QQ -> navigateWithQQNavi(isStart)
            NAVI_HELLO -> navigateToDestination(isStart, way)
        }
    }

    /**
     * 调用导航,携带坐标系
     * @param value 导航渠道
     * @param isStart true 开始点， false 结束点
     * @param way 途经点
     * @param coordinateType 坐标系
     */
    fun navigateWithVendorCoordinate(value: String, isStart: Boolean = false, way: List<HelloNaviPoi>? = null, coordinateType: String) {
        ubtParams.put("choice", if (isStart) "0" else "1")
        ubtParams.put("navigation_vendor", "")
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CHOOSE, ubtParams)
        // Same as navigateWithVendor except in the Baidu branch, which goes through
        // navigateWithMapApp so the coordinate type reaches the Baidu parameters. The other
        // channels ignore coordinateType.
        when (value) {
            NAVI_GD -> navigateWithGDNavi(isStart)
            NAVI_BAIDU -> navigateWithMapApp(isStart, coordinateType)
            NAVI_QQ -> navigateWithQQNavi(isStart)
            NAVI_HELLO -> navigateToDestination(isStart, way)
        }
    }

    /**
     * 设置默认导航 (顶部推荐)
     */
    fun navigateEndSet(isTop : Boolean = false){
        // 没有可用的导航应用
        if (!hasAvailableNavi()){
            // With no usable default channel, the auto-route dialog is shown, or the channel
            // picker directly when the route points do not match. Both paths end at
            // showDefaultNavigationDialog toward the end point.
            showAutoRouteOrDefaultNavi()
            return
        }
        if (isNaviAppUsable(NAVI_HELLO)){
            // With Hello as the default, the passenger-order chooser opens, and it then starts
            // in-app navigation in the chosen order.
            showPassengerNavigationDialog()
        } else {
            val spHandle = HitchSPConfig.getSpHandle(context)
            val paxPromptType = spHandle.getInt(navigationEntity?.currentPaxOrderInfo?.passengerJourneyGuid
                    ?: "", PType.P_CHECK_NOT.permissionsPopType)
            val showRecommendDialog = !spHandle.getBoolean(HitchSPConfig.recommendInnerNaviDialogForOrderKey() +
                    (navigationEntity?.currentPaxOrderInfo?.passengerJourneyGuid ?: ""), false)
                    && System.currentTimeMillis() - spHandle.getLong(HitchSPConfig.recommendInnerNaviDialogForUserKey(), 0L) > 1000 * 60 * 60 * 24 * 3L
            // Uses the same prompt-type and three-day gating as startNavigateWithSet, enabled here
            // by isTop. Accepting opens the passenger-order chooser; declining, or not qualifying,
            // goes to the auto-route dialog.
            if (isTop && paxPromptType != PType.P_CHECK_NOT.permissionsPopType && showRecommendDialog) {
                showRecommendInnerNaviDialog({
                    showPassengerNavigationDialog()
                }, {
                    showAutoRouteDialog()
                })
                // 显示过推荐弹框
                spHandle.putBoolean(HitchSPConfig.recommendInnerNaviDialogForOrderKey() +
                        (navigationEntity?.currentPaxOrderInfo?.passengerJourneyGuid ?: ""), true)
                spHandle.putLong(HitchSPConfig.recommendInnerNaviDialogForUserKey(), System.currentTimeMillis())
            } else {
                showAutoRouteDialog()
            }
        }
    }

    /**
     * 调用导航时检查当前是否有可用的导航应用
     *
     * 1.有可用的导航应用，直接走检查默认地图设置逻辑
     *
     * 2.没有可用的导航应用，显示导航渠道选择弹框
     *
     * @param isStart true 导航到出发地
     * @param isMultipleSequence true 满足条件时显示推荐内置导航弹框
     */
    fun startNavigationFlow(isStart : Boolean = false, isMultipleSequence : Boolean = false){
        // 有可用导航
        if (hasAvailableNavi()){
            // isMultipleSequence is forwarded as the recommended flag, so the in-app
            // recommendation can appear only when the caller asked for it.
            startNavigateWithSet(isStart, isMultipleSequence)
        } else {
            // With no usable default, the user picks a channel, and no callback is attached.
            showDefaultNavigationDialog(isStart)
        }
    }

    /**
     * 根据订单状态选择导航方式
     */
    fun navigateWithDialogTitle(isStart : Boolean = false, dialogTitle: CharSequence = "") {
        // When isChooseStartEndSwitchOn is true, orders of type 1 skip the status logic below and
        // go to showChooseStartEndDialog, which branches on orderStatus by itself.
        if (HitchSp.getInstance().isChooseStartEndSwitchOn()){
            if (navigationEntity?.orderType == 1) {
                showChooseStartEndDialog(dialogTitle)
                return
            }
        }
        // Any status other than 40 and 50 shows the start/end chooser, provided an entity and an
        // AppCompatActivity are available, and then returns.
        if (orderStatus != 40 && orderStatus != 50) {
            // 显示出发地/目的地选择对话框
            var dialogShowed = false
            navigationEntity?.let {
                (context as? AppCompatActivity)?.supportFragmentManager?.let { fm ->
                    val dialog = HitchChooseStartEndDialog.create(it, orderStatus)
                    (dialog as? HitchChooseStartEndDialog)?.let { chooseDialog ->
                        chooseDialog.setParams(dialogParams)
                        if (dialogTitle.isNotEmpty()) {
                            chooseDialog.setDialogTitle(dialogTitle)
                        }
                    }
                    dialog.show(fm)
                    dialogShowed = true
                }
            }
            if (!dialogShowed) {
                Logger.e(logTag, "navigationEntity can not be null")
            }
            return
        }
        // For statuses 40 and 50, another passenger also at 40 or 50 plus four entries in either
        // list sends the flow to navigateEndSet. isStart is reused there as the isTop flag.
        val otherPaxInStatus = navigationEntity?.otherPaxOrderInfo?.orderStatus == 40 ||
                navigationEntity?.otherPaxOrderInfo?.orderStatus == 50
        if (otherPaxInStatus){
            val paxTransportOrderList = navigationEntity?.paxTransportOrderList?.size?:0
            if (paxTransportOrderList == 4){
                navigateEndSet(isStart)
                return
            }
            val paxPointTypeNums = navigationEntity?.paxPointTypeList?.size?:0
            if (paxPointTypeNums == 4){
                navigateEndSet(isStart)
                return
            }
        }
        // All other cases start the standard flow toward the end point, with isStart reused as the
        // recommendation flag. The start/end argument keeps its default of false.
        startNavigationFlow(isMultipleSequence = isStart)
    }

    /**
     * 打开司机地图订单详情页
     */
    fun openDriverMapOrderDetail(isStart: Boolean = false) {
        (context as? Activity)?.let {
            // Needs an Activity context. The request code, order status, start flag and entity are
            // handed to the detail screen.
            HitchDriverMapOrderDetailActivity.launch(it, 10011,
                    orderStatus, isStart, navigationEntity, false)
        }
    }

    private fun showChooseStartEndDialog(title: CharSequence = "") {
        // Statuses 10 and 20 show the chooser, 30 and 40 open the detail page for the start point,
        // and 50 opens it for the end point. Any other status does nothing and logs nothing.
        when (orderStatus) {
            10, 20 -> {
                // 显示出发地/目的地选择对话框
                var dialogShowed = false
                navigationEntity?.let {
                    (context as? AppCompatActivity)?.supportFragmentManager?.let { fm ->
                        val dialog = HitchChooseStartEndDialog.create(it, orderStatus)
                        (dialog as? HitchChooseStartEndDialog)?.let { chooseDialog ->
                            chooseDialog.setParams(dialogParams)
                            if (title.isNotEmpty()) {
                                chooseDialog.setDialogTitle(title)
                            }
                        }
                        dialog.show(fm)
                        dialogShowed = true
                    }
                }
                if (!dialogShowed) {
                    Logger.e(logTag, "navigationEntity can not be null")
                }
            }
            30, 40 -> {
                openDriverMapOrderDetail(true)
            }
            50 -> {
                openDriverMapOrderDetail(false)
            }
        }
    }

    /**
     * 创建当前位置点
     */
    private fun createCurrentLocationPoi(): HelloNaviPoi {
        // Reads the current position from LocationManager twice, once per axis. The POI id and
        // name are left unset.
        return HelloNaviPoi().apply {
            lat = LocationManager.getInstance().latLng.latitude
            lon = LocationManager.getInstance().latLng.longitude
        }
    }

    /**
     * 驾车、步行导航
     * @param isStart true 开始点， false 结束点
     */
    fun navigateToDestination(isStart: Boolean, way: List<HelloNaviPoi>? = null, callback: (() -> Unit)? = null) {
        // Navigation always starts at the driver's current position. The end is the entity's start
        // or end POI, depending on isStart.
        val startPoi = createCurrentLocationPoi()
        val naviType = if (travelMode == 2) HelloNaviType.WALK else HelloNaviType.DRIVER
        navigationEntity?.let {
            val params = HelloNaviParams(startPoi, if (isStart) it.getStartHelloNaviPoi() else it.getEndHelloNaviPoi())
            // A null plate becomes empty, which later makes buildCarInfo return null.
            params.carNumber = it.vehiclePlateNum ?: ""
            way?.let { points ->
                params.waypoints = points
            }
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_CLICK,
                    buildUbtMap().apply {
                        put("destination_gps", "${params.end.lat},${params.end.lon}")
                        put("navi_type", "1")
                    })
            // Heading to the start point takes the protocol-checked path when canStartSctxNavigate
            // approves the order and its start coordinates. callback is not used on that path.
            if (isStart && AmapDriverLocationManager.canStartSctxNavigate(it.driverOrderId,
                    it.startLat, it.startLon)) {
                startSCTXNavigation(params)
            } else {
                // Sctx reporting is paused before in-app navigation, unless
                // isKeepLocationReportSwitchOn is true and there is no other passenger. For the
                // driving page, onExitPage calls resumeSctx on every exit.
                if (!HitchSp.getInstance().isKeepLocationReportSwitchOn() || it.otherPaxOrderInfo != null) {
                    AmapDriverLocationManager.pauseSctx()
                }
                launchNavigation(params, callback)
            }
        } ?: Logger.d(logTag, "navigationEntity can not be null")
    }

    private fun buildUbtMap(): HashMap<String, String> {
        // Builds the base click-event map with the journey guids, order status and the driver's
        // current position. Each caller overwrites navi_type and destination_gps before tracking.
        return hashMapOf(
            "driv_journey_guid" to navigationEntity?.driverJourneyGuid.orEmpty(),
            "" to navigationEntity?.currentPaxJourneyGuid.orEmpty(),
            "order_status" to orderStatus.toString(),
            "navi_type" to "",
            "destination_gps" to ""
        ).apply {
            val loc = createCurrentLocationPoi()
            put("driv_gps", "${loc.lat},${loc.lon}")
        }
    }

    private fun launchNavigation(params: HelloNaviParams, callback: (() -> Unit)? = null) {
        // Start, end and waypoints are each converted once with toAmapPoi. The converted
        // coordinates are also the ones handed to the walking screen.
        val start = params.start.toAmapPoi()
        val end = params.end.toAmapPoi()
        val waypoints = params.waypoints.map { it.toAmapPoi() }
        // Only travelMode 1 drives; every other value, including 2, takes the walking branch.
        val naviType = if (travelMode == 1) AmapNaviType.DRIVER else AmapNaviType.WALK
        if (AmapNaviType.WALK == naviType) {
            // Walking opens RideRouteCalculateActivity with serializable start and end points and
            // key_is_walk set. Waypoints and the callback are not passed to it.
            val intent = Intent(context, RideRouteCalculateActivity::class.java)
            intent.putExtra("start", HelloNaviPoi().apply {
                lat = start.coordinate.latitude
                lon = start.coordinate.longitude
                poiId = params.start.poiId
                poiName = params.start.poiName
            } as Serializable)
            intent.putExtra("end", HelloNaviPoi().apply {
                lat = end.coordinate.latitude
                lon = end.coordinate.longitude
                poiId = params.end.poiId
                poiName = params.end.poiName
            } as Serializable)
            intent.putExtra("key_is_walk", true)
            // On Android, starting an activity from a non-Activity context requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } else {
            AmapNaviPage.getInstance().showRouteActivity(
                context,
                AmapNaviParams(start, waypoints, end, naviType, AmapPageType.NAVI).apply {
                    // The SDK's own voice is turned off. Spoken guidance comes instead from
                    // onGetNavigationText through TTSServiceManager.
                    setUseInnerVoice(false)
                    // A strategy of 0 or less leaves the SDK's default route strategy in place.
                    if (params.routeStrategy > 0) {
                        setRouteStrategy(params.routeStrategy)
                    }
                    //设置车辆信息
                    buildCarInfo(params)?.let { setCarInfo(it) }
                },
                object : INaviInfoCallback {
                    override fun onInitNaviFailure() {
                    }

                    // Every non-null guidance text is spoken through TTSServiceManager; null text
                    // is ignored.
                    override fun onGetNavigationText(s: String?) {
                        s?.let {
                            TTSServiceManager.playTTS(
                                context,
                                TtsMsg(it),
                                1
                            )
                        }
                    }

                    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation?) {
                    }


                    override fun onArriveDestination(fakeGps: Boolean) {
                        // 到达目的地后关闭导航页
                        AmapNaviPage.getInstance().exitRouteActivity()
                    }

                    override fun onStartNavi(i: Int) {
                    }

                    override fun onCalculateRouteSuccess(routeIds: IntArray?) {
                    }

                    override fun onCalculateRouteFailure(i: Int) {
                    }

                    override fun onReCalculateRoute(i: Int) {
                    }

                    override fun onExitPage(i: Int) {
                        // After the user leaves the driving page, the background-location prompt
                        // appears at most once per instance. It requires driving,
                        // isAlwaysLocationSwitchOn true and a missing background location
                        // permission.
                        if (!alwaysLocationDialogShown && travelMode == 1 &&
                            HitchSp.getInstance().isAlwaysLocationSwitchOn() &&
                            !VehiclePermissionDelegate.hasBackgroundLocationPermission(context)) {
                            showAlwaysLocationDialog()
                        }
                        // The caller's callback runs only for exit code 2; any other code skips
                        // it.
                        if (i == 2){
                            callback?.invoke()
                        }
                        // Resumes the Sctx reporting paused in navigateToDestination, whatever the
                        // exit code.
                        AmapDriverLocationManager.resumeSctx()
                    }

                    override fun getCustomNaviView(): View? {
                        return null
                    }

                    override fun getCustomNaviBottomView(): View? {
                        return null
                    }

                    override fun getCustomMiddleView(): View? {
                        return null
                    }

                    override fun onArrivedWayPoint(i: Int) {
                    }

                    override fun onMapTypeChanged(i: Int) {
                    }

                    override fun onScaleAutoChanged(b: Boolean) {
                    }

                    override fun onNaviDirectionChanged(i: Int) {
                    }

                    override fun onDayAndNightModeChanged(i: Int) {
                    }

                    override fun onBroadcastModeChanged(i: Int) {}

                    override fun onStopSpeaking() {}

                    override fun onStrategyChanged(i: Int) {}
                })
        }
    }

    fun showAlwaysLocationDialog() {
        // The flag is set before the cast, so it stays true even when the context is not an
        // AppCompatActivity and nothing is shown. When the entity or its values are null, the two
        // status entries carry the text "null", because toString on a null receiver returns that
        // string.
        alwaysLocationDialogShown = true
        (context as? AppCompatActivity)?.let { ctx ->
            ctx.lifecycleScope.launch {
                HitchDialogUtils.showAlwaysLocDialog(1,
                    navigationEntity?.driverJourneyGuid ?: "",
                    navigationEntity?.currentPaxJourneyGuid?:"",
                    hashMapOf(
                        "driv_journey_guid" to (navigationEntity?.driverJourneyGuid?:""),
                        "package_status" to (navigationEntity?.packageStatus.toString()),
                        "pax_journey_status" to (navigationEntity?.currentPaxOrderInfo?.orderStatus.toString()),
                        "pop_source" to "1",
                        "package_id" to (navigationEntity?.packageId?:""),
                        "pax_journey_guid" to (navigationEntity?.currentPaxJourneyGuid?:"")),
                    ctx.supportFragmentManager,
                    null,
                    { })
            }
        }
    }

    // region QQ

    fun navigateWithQQNavi(isStart: Boolean) {
        // Despite their names, these hold the end address and coordinates when isStart is false.
        // navi_type 4 matches NAVI_QQ, and travelMode is passed to the app launcher.
        navigationEntity?.let {
            val startAddress = if (isStart) it.startAddress else it.endAddress
            val startLat = if (isStart) it.startLat else it.endLat
            val startLon = if (isStart) it.startLon else it.endLon
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_CLICK,
                buildUbtMap().apply {
                    put("destination_gps", "$startLat,$startLon")
                    put("navi_type", "4")
                })
            MapAppNavUtils.openTencentMap(context, MapAppNavUtils.buildTencentParams(
                "", "", startLat, startLon, startAddress), travelMode)
        } ?: Logger.d(logTag, "navigationEntity can not be null")
    }

    // endregion

    // region Baidu

    fun navigateWithBaiduNavi(isStart: Boolean) {
        // Picks the start or end address and coordinates from isStart, as the QQ variant does, and
        // tracks navi_type 3, which matches NAVI_BAIDU.
        navigationEntity?.let {
            val startAddress = if (isStart) it.startAddress else it.endAddress
            val startLat = if (isStart) it.startLat else it.endLat
            val startLon = if (isStart) it.startLon else it.endLon
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_CLICK,
                buildUbtMap().apply {
                    put("destination_gps", "$startLat,$startLon")
                    put("navi_type", "3")
                })
            MapAppNavUtils.openBaiduMap(context, MapAppNavUtils.buildBaiduParams(
                "", "", startLat, startLon, startAddress), travelMode)
        } ?: Logger.d(logTag, "navigationEntity can not be null")
    }

    /**
     * 百度导航，携带坐标系
     */
    private fun navigateWithMapApp(isStart: Boolean, coordinateType: String) {
        // Same as navigateWithBaiduNavi except that coordinateType is added to the Baidu
        // parameters.
        navigationEntity?.let {
            val startAddress = if (isStart) it.startAddress else it.endAddress
            val startLat = if (isStart) it.startLat else it.endLat
            val startLon = if (isStart) it.startLon else it.endLon
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_CLICK,
                buildUbtMap().apply {
                    put("destination_gps", "$startLat,$startLon")
                    put("navi_type", "3")
                })
            MapAppNavUtils.openBaiduMap(context, MapAppNavUtils.buildBaiduParams(
                "", "", startLat, startLon, startAddress, coordinateType), travelMode)
        } ?: Logger.d(logTag, "navigationEntity can not be null")
    }

    // endregion

    // region GD
    fun navigateWithGDNavi(isStart: Boolean) {
        // Picks the start or end values from isStart and tracks navi_type 2, which matches
        // NAVI_GD, before the GD app opens with travelMode.
        navigationEntity?.let {
            val startAddress = if (isStart) it.startAddress else it.endAddress
            val startLat = if (isStart) it.startLat else it.endLat
            val startLon = if (isStart) it.startLon else it.endLon
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_CLICK,
                buildUbtMap().apply {
                    put("destination_gps", "$startLat,$startLon")
                    put("navi_type", "2")
                })
            MapAppNavUtils.openAmap(context, MapAppNavUtils.buildAmapParams(
                "", "", startLat, startLon, startAddress), travelMode)
        } ?: Logger.d(logTag, "navigationEntity can not be null")
    }

    // endregion

    /**
     * 显示推荐 内置 导航对话框
     */
    private fun showRecommendInnerNaviDialog(innerNaviCallback: (() -> Unit)? = null, outNaviCallback: (() -> Unit)? = null) {
        (context as? AppCompatActivity)?.let { act ->
            val dialog = HitchDriverConfirmDialog.newInnerNaviDialog(act, { innerNaviCallback?.invoke() },
                    { outNaviCallback?.invoke() }, dialogParams)
            // Only an AppCompatActivity context shows the dialog. Otherwise neither callback runs,
            // although the callers still record the dialog as shown.
            dialog.show(act.supportFragmentManager)
        }
    }

    private fun startSCTXNavigation(params: HelloNaviParams) {
        val carInfo = AMapCarInfo().apply {
            carNumber = params.carNumber
            carType = params.carType.toString()
            isRestriction = params.restricted
        }
        // Protocol type 4 is checked first. A null result starts navigation at once; a returned
        // protocol is shown, and navigation starts only after onAgreed. The request runs on the io
        // scheduler, and results arrive on the main thread, where the activity and toast calls
        // run.
        val checkProtocolRequest = CheckProtocolRequest()
        checkProtocolRequest.protocolType = 4
        NaviNetClient.createService(NaviService::class.java).checkProtocol(checkProtocolRequest)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<ProtocolResult?>() {
                override fun onApiSuccess(data: ProtocolResult?) {
                    if (data == null) {
                        AmapDriverLocationManager.startNavigate(this@HitchNavigationManager.context)
                    } else {
                        ProtocolActivity.show(this@HitchNavigationManager.context, data.protocolGuid, data.protocolName,
                            data.protocolDesc, 6, "", "", object : ProtocolActivity.Callback {
                                override fun onAgreed() {
                                    AmapDriverLocationManager.startNavigate(this@HitchNavigationManager.context)
                                }

                                // Rejecting the protocol leaves navigation unstarted, with nothing
                                // else done.
                                override fun onRejected() {
                                }
                            })
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    Toast.makeText(this@HitchNavigationManager.context, "", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * 显示乘客导航选择
     */
    private fun showPassengerNavigationDialog() {
        // newInstance receives the entity even when it is null.
        val dialog = PassengerNavigationDialog.newInstance(navigationEntity)
        dialog.setCallBack(object : PassengerNavigationDialog.CallBack {
            override fun onSequenceChosen(isChangeSequence: Boolean, wayPaxJourney: DriverPaxJourney?, endPaxJourney: DriverPaxJourney?) {
                val passengerList = ArrayList<HelloNaviPoi>()
                // The chosen end passenger's end position replaces the entity's end info. The
                // in-app call below uses the end point, so it heads there.
                endPaxJourney?.endPosition?.let {
                    navigationEntity?.setEndInfo(it)
                }
                // 途经乘客的终点作为途经点
                wayPaxJourney?.endPosition?.let {
                    // Coordinates that fail to parse become 0.0.
                    passengerList.add(HelloNaviPoi(it.lat.toDoubleOrDefault(0.0),
                        it.lon.toDoubleOrDefault(0.0), it.shortAddr, it.poiId))
                }
                if (isChangeSequence) {
                    EventBus.getDefault().post(ChangeRecommendPaxEvent())
                }
                // Always navigates in-app toward the end point, with at most one waypoint.
                this@HitchNavigationManager.navigateWithVendor(HitchNavigationManager.NAVI_HELLO, false, passengerList)
            }
        })
        (context as? AppCompatActivity)?.supportFragmentManager?.let { fm ->
            dialog.show(fm)
        }
    }

    /**
     * 显示自动路线选择弹框
     */
    private fun showAutoRouteDialog(){
       // When the points do not match, the dialog is skipped and startNavigationFlow runs toward
       // the end point without the recommendation.
       if (isPaxJourneyMismatch()) {
           // 直接跳过，进行默认导航流程
           this@HitchNavigationManager.startNavigationFlow()
       } else {
           val dialog = AutoRoutePassengerDialog.newInstance(navigationEntity, true)
           dialog.setCallBack(object : AutoRoutePassengerDialog.SelectCallBack {
               override fun onSelect(isChangeSequence: Boolean) {
                   if (isChangeSequence) {
                       // Choosing the changed sequence makes the other passenger's end the
                       // destination and posts ChangeRecommendPaxEvent. The flow then continues
                       // through startNavigateWithSet with the recommendation off.
                       navigationEntity?.otherPaxOrderInfo?.endPosition?.let {
                           navigationEntity?.setEndInfo(it)
                       }
                       EventBus.getDefault().post(ChangeRecommendPaxEvent())
                   }
                   this@HitchNavigationManager.startNavigateWithSet(false)
               }
           })
           (context as? AppCompatActivity)?.supportFragmentManager?.let { fm ->
               dialog.show(fm)
           }
       }
    }

    /**
     * 显示自动路线选择弹框，点位不匹配时直接显示导航渠道选择弹框
     */
    private fun showAutoRouteOrDefaultNavi(){
        if (isPaxJourneyMismatch()) {
            // 直接跳过，显示导航渠道选择弹框
            showDefaultNavigationDialog(false, null)
        } else {
            val dialog = AutoRoutePassengerDialog.newInstance(navigationEntity, true)
            dialog.setCallBack(object : AutoRoutePassengerDialog.SelectCallBack {
                override fun onSelect(isChangeSequence: Boolean) {
                    // As in showAutoRouteDialog, a changed sequence retargets the end point and
                    // posts the event. Either choice then opens the channel picker toward the end
                    // point.
                    if (isChangeSequence) {
                        navigationEntity?.otherPaxOrderInfo?.endPosition?.let {
                            navigationEntity?.setEndInfo(it)
                        }
                        EventBus.getDefault().post(ChangeRecommendPaxEvent())
                    }
                    showDefaultNavigationDialog(false, null)
                }
            })
            (context as? AppCompatActivity)?.supportFragmentManager?.let { fm ->
                dialog.show(fm)
            }
        }
    }

    /**
     * 判断当前乘客行程与路线点位是否不匹配
     */
    private fun isPaxJourneyMismatch(): Boolean {
        // With four transport orders, the fourth order's guid must equal currentPaxJourneyGuid.
        // Otherwise paxPointTypeList must have exactly four entries, with the first 2 at index 3.
        // Example: [1, 3, 1, 2] gives indexOf(2) = 3 and no mismatch, while [1, 2, 3, 2] gives 1
        // and a mismatch. A null entity gives an empty list and so a mismatch.
        val paxJourneyGuid: String?
        val outerPaxJourneyGuid: String?
        if (4 == navigationEntity?.paxTransportOrderList?.size) {
            paxJourneyGuid = navigationEntity?.paxTransportOrderList?.get(3)?.orderGuid
            outerPaxJourneyGuid = navigationEntity?.currentPaxJourneyGuid
        }else{
            val pointTypeLists = navigationEntity?.paxPointTypeList ?: ArrayList()
            if (pointTypeLists.size != 4){
                return true
            }else{
                val pointTypeIndex = pointTypeLists.indexOf(2)
                if (pointTypeIndex == 3) {
                    return false
                }else{
                    return true
                }

            }
        }
        // TextUtils.equals treats two nulls as equal, so when both guids are missing this counts
        // as a match.
        return !TextUtils.equals(paxJourneyGuid, outerPaxJourneyGuid)
    }
}
