package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.app.Application
import android.content.Context
import com.amap.api.maps.model.LatLng
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.match.model.api.PackageOrderPassengerInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.driver.HitchDriverCancelBargainRequest
import com.cytavel.hitch.business.model.driver.HitchDriverLaunchBargainRequest
import com.cytavel.hitch.business.model.driver.HitchDriverModifyBargainRequest
import com.cytavel.hitch.business.model.details.model.api.DriverBatchReceiveOrderRequest
import com.cytavel.hitch.business.model.details.model.api.DriverLateWarningRequest
import com.cytavel.hitch.business.model.details.model.api.DriverReceiveOrderRequest
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverChooseCarDialog
import com.cytavel.hitch.business.model.details.model.entity.DrivPoolPaxUbt
import com.cytavel.hitch.business.model.details.model.entity.DriverBatchReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.HitchDriverWarningParams
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.base.IHitchOrderDriverDetail
import com.cytavel.hitch.business.order.details.dialog.HitchDriverLowFinishOrderEntity
import com.cytavel.hitch.business.order.details.dialog.HitchDriverLowFinishOrderTipsDialog
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.wrapper.JsonWrapper
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import kotlin.jvm.internal.Ref

/**
 * Presenter of the driver pre-order detail page (HitchDriverOrderDetailPreFragment): holds the
 * matched order, or the package order, that the page shows and runs its receive, late-warning, IM
 * and navigation requests.
 */
class HitchDriverOrderDetailPrePresenterImpl(
    context: Context,
    val view: HitchDriverOrderDetailPrePresenter.View
) : AbstractMustLoginPresenter(context, view), HitchDriverOrderDetailPrePresenter {

    val hostContext: Context get() = context

    var driverMatchInfo: MatchDriverInfo? = null
    var packageDriverInfo: PackageDriverInfo? = null
    private var packageOrderInfo: PackageOrderInfo? = null
    private var detailView: IHitchOrderDriverDetail? = null

    /** The recommended pool order chosen on the page; null receives the matched order alone. */
    var selectedPoolOrder: RecommendPoolOrder? = null

    /** 1 while receiving, 2 while discussing the fare; read when the health statement returns. */
    var epidemicSituationType: Int? = null
    var receiveProductCode = 0
    var hasRequestSafeAuth = false
    var lastTakeOrderAddr: HitchRouteAddr? = null
    var lastPoolRecommendOrderTimeStamp: Long? = null
    var phoneVerificationTask: Deferred<Boolean>? = null
    var onCreateTime = 0L
    /** Set by the receive-tips dialog: the next bargain also receives the order at once. */
    var isDirectReceiveOrder = false
    /** The last package receive, sent again once the driver has picked a car. */
    var lastTimeStamp: Long? = null
    var lastRoutePathList: RoutePathList? = null
    var vehiclePlateNum: String? = null

    /** 0 until the driver picks one: 1 with a companion, 2 without. */
    private var peerStatus = 0

    val driverStartPos: HitchRouteAddr? get() = driverMatchInfo?.driverStartPos
    val driverEndPos: HitchRouteAddr? get() = driverMatchInfo?.driverEndPos

    fun setEpidemicSituationType(type: Int) {
        epidemicSituationType = type
    }

    fun setPreData(info: MatchDriverInfo, detail: IHitchOrderDriverDetail?) {
        driverMatchInfo = info
        detailView = detail
        vehiclePlateNum = info.vehiclePlateNum
        coroutine.launch {
            loadBannerMsg(info)
        }
    }

    fun setPrePackagePoolingData(orderInfo: PackageOrderInfo, driverInfo: PackageDriverInfo) {
        packageOrderInfo = orderInfo
        packageDriverInfo = driverInfo
        vehiclePlateNum = driverInfo.vehicleLicensePlateNum
    }

    fun getPackageOrderInfo(): PackageOrderInfo? = packageOrderInfo

    fun getPeerStatus(): Int = peerStatus

    fun selectPeer(status: Int) {
        peerStatus = status
    }

    /** The page source sent as source_before_reply, read off the match type. */
    val beforeSource: String
        get() {
            val info = driverMatchInfo ?: return "10"
            if (info.firstPoolPaxDetail != null) return "12"
            return when (info.type) {
                1 -> "7"
                2 -> if (info.secondaryInterface) "26" else "8"
                3 -> if (info.secondaryInterface) "27" else "9"
                4 -> "6"
                5 -> "13"
                6 -> "14"
                101, 110 -> "3"
                102, 111 -> "4"
                103, 112 -> "5"
                104, 107 -> "1"
                105, 108 -> "2"
                106, 109 -> "11"
                113 -> "15"
                114 -> "16"
                115 -> "17"
                116 -> "18"
                117 -> "24"
                207, 208 -> "20"
                209, 210 -> "21"
                211 -> "22"
                212 -> "23"
                else -> "10"
            }
        }

    /** A new map on every read, so callers may add their own keys. */
    val newUbtBaseParams: HashMap<String, String>
        get() {
            val info = driverMatchInfo
            val poolPax = listOfNotNull(info?.firstPoolPaxDetail, info?.secondPoolPaxDetail).map {
                DrivPoolPaxUbt(it.passengerJourneyGuid, it.orderStatus.toString())
            }
            return hashMapOf<String, String>().apply {
                put("pax_journey_status", "10")
                put("pax_journey_guid", info?.matchOrder?.journeyId.orEmpty())
                if (info?.type == 1 && info.driverGuid.isNotEmpty()) {
                    put("driv_journey_guid", info.driverGuid)
                }
                if (info?.type == 4 && info.journeyLineId.isNotEmpty()) {
                    put("driv_route_guid", info.journeyLineId)
                }
                if (poolPax.isNotEmpty()) {
                    put("pool_pax_journey_info", JsonUtils.toJson(poolPax))
                }
                put("if_open_gps", if (isLocationEnabled(hostContext)) "1" else "0")
                put("source_before_reply", beforeSource)
            }
        }

    val packagePoolingUbtParams: HashMap<String, String>
        get() = hashMapOf(
            "package_id" to packageOrderInfo?.packageId.orEmpty(),
            "driv_journey_guid" to packageDriverInfo?.driverOrderNo.orEmpty(),
            "pax_journey_guid" to packageOrderInfo?.passengers.orEmpty().joinToString(",") { it.journeyId.orEmpty() }
        )

    val localPermissionDialogUbtParams: HashMap<String, String>
        get() = if (packageOrderInfo != null) packagePoolingUbtParams else newUbtBaseParams

    fun receiveOrderUbt() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_REPLY, newUbtBaseParams)
    }

    /** 迟到提醒：司机位置到乘客起点 */
    suspend fun getDriverWarning() {
        val info = driverMatchInfo ?: return
        val request = DriverLateWarningRequest()
        request.startPoint = HitchDriverWarningParams().apply {
            val start = info.driverStartPos
            if (start != null) {
                lat = start.lat.toDoubleOrNull() ?: 0.0
                lon = start.lon.toDoubleOrNull() ?: 0.0
            } else {
                lat = LocationManager.getInstance().latLng.latitude
                lon = LocationManager.getInstance().latLng.longitude
            }
        }
        request.endPoint = HitchDriverWarningParams().apply {
            info.matchOrder?.startAddr?.let {
                lat = it.lat.toDoubleOrNull() ?: 0.0
                lon = it.lon.toDoubleOrNull() ?: 0.0
            }
        }
        request.passengerJourneyGuid = info.matchOrder?.journeyId
        val response = HitchDriverRepo.driverLateWarning(request)
        if (response.isSuccess) {
            response.data?.let { view.showLateWarning(it) }
        }
    }

    override fun receiveOrderWithPhoneVerification(hitchRouteAddr: HitchRouteAddr?, needCheckPhone: Boolean) {
        withPhoneVerification(needCheckPhone) { receiveOrder(hitchRouteAddr) }
    }

    override fun receivePackagePoolingOrderWithPhoneVerification(hitchRouteAddr: HitchRouteAddr?, needCheckPhone: Boolean) {
        withPhoneVerification(needCheckPhone) { view.selectPackagePoolingOrderStartTime(hitchRouteAddr) }
    }

    /** Runs block once the pending phone check, if any, has passed; a failed check stops here. */
    private fun withPhoneVerification(needCheckPhone: Boolean, block: () -> Unit) {
        if (!needCheckPhone) {
            block()
            return
        }
        coroutine.launch {
            val verified = phoneVerificationTask?.await() ?: true
            if (verified) block() else view.hideLoading()
        }
    }

    /** 接单：单笔匹配订单 */
    fun receiveOrder(addr: HitchRouteAddr?) {
        val info = driverMatchInfo ?: return
        lastTakeOrderAddr = addr
        coroutine.launch {
            view.showLoading()
            val order = info.matchOrder
            val peer = peerStatus
            val productCode = receiveProductCode
            val plateNum = vehiclePlateNum
            val request = DriverReceiveOrderRequest().apply {
                driverJourneyGuid = info.driverGuid
                paxJourneyGuid = order?.journeyId
                journeyLineId = info.journeyLineId
                driverStartAddress = addr
                hitchPercent = order?.hitchPercent?.toString()
                bounty = order?.bounty ?: 0
                totalBounty = order?.totalBounty ?: 0
                bountyGuid = order?.bountyGuid.orEmpty()
                receiveSourceType = info.receiveSourceType
                if (peer > 0) peerStatus = peer
                if (productCode > 0) receiveProductCode = productCode
                if (!plateNum.isNullOrEmpty()) vehiclePlateNum = plateNum
                useDefaultVehicle = HitchSPConfig.getSpHandle(hostContext).getBoolean(HitchSPConfig.driverUseDefaultCarKey(), false)
            }
            val response = HitchDriverRepo.driverReceiveOrder(request)
            view.hideLoading()
            val data = response.data
            if (response.isSuccess && data != null) {
                if (chooseCarFirst(data.receiveCarInfo)) return@launch
                view.showReceiveOrderResult(data)
            } else if (response.isApiFailed) {
                view.showErrorWithCode(response.code, response.msg.orEmpty())
            } else {
                view.showError(response.msg)
            }
        }
    }

    /** 打包拼单接单；timeStamp 为到达首位乘客起点的时间，null 时不带时间 */
    fun batchReceiveOrder(timeStamp: Long?, startAddress: HitchRouteAddr?, routePathList: RoutePathList?) {
        val orderInfo = packageOrderInfo ?: return
        val driverInfo = packageDriverInfo ?: return
        lastTakeOrderAddr = startAddress
        lastTimeStamp = timeStamp
        lastRoutePathList = routePathList
        coroutine.launch {
            view.showLoading()
            val paxList = orderInfo.passengers.orEmpty().map { pax ->
                DriverBatchReceiveOrderRequest.PaxJourneyBatch().apply {
                    paxJourneyGuid = pax.journeyId
                    hitchPercent = (pax.hitchPercent ?: 0.0).toString()
                    totalBounty = pax.totalBounty ?: 0
                    bounty = pax.bounty ?: 0
                    bountyGuid = pax.bountyGuid
                }
            }
            if (timeStamp != null) {
                val first = orderInfo.sequence?.firstOrNull() ?: orderInfo.passengers?.firstOrNull()?.journeyId
                paxList.find { it.paxJourneyGuid == first }?.planArriveTime =
                    DateTime(timeStamp).toString("yyyy-MM-dd HH:mm:ss")
            }
            val plateNum = vehiclePlateNum
            val request = DriverBatchReceiveOrderRequest().apply {
                driverJourneyGuid = driverInfo.driverOrderNo
                journeyLineId = driverInfo.journeyLineId
                driverStartAddress = startAddress
                packageId = orderInfo.packageId
                entireHitchPercent = orderInfo.hitchPercent?.toString()
                paxJourneyList = paxList
                sequence = orderInfo.sequence
                batchReceive = DriverBatchReceiveOrderRequest.BATCH_RECEIVE
                if (!plateNum.isNullOrEmpty()) vehiclePlateNum = plateNum
                useDefaultVehicle = HitchSPConfig.getSpHandle(hostContext).getBoolean(HitchSPConfig.driverUseDefaultCarKey(), false)
            }
            val response = HitchDriverRepo.batchReceiveOrder(request)
            view.hideLoading()
            val guid = response.data?.driverJourneyGuid
            if (response.isSuccess && chooseCarFirst(response.data?.receiveCarInfo)) return@launch
            if (response.isSuccess && !guid.isNullOrEmpty()) {
                view.showNotice(guid)
            } else {
                view.showError(response.msg)
                view.batchReceiveOrderFail(needRefresh = true, needFinishPage = response.isApiFailed)
            }
        }
    }

    /**
     * A driver with several cars picks one before the order is received: mode 1 when the server
     * found no matching car, mode 0 when no default car is set. The pick sends the receive again.
     */
    private fun chooseCarFirst(carInfo: DriverReceiveCarInfo?): Boolean {
        if (carInfo?.getHasMultipleCars() != true) return false
        val activity = hostContext as? AppCompatActivity ?: return false
        val defaultCar = HitchSPConfig.getSpHandle(hostContext).getBoolean(HitchSPConfig.driverUseDefaultCarKey(), false)
        val mode = when {
            carInfo.getHasCarNotMatch() == true -> HitchDriverChooseCarDialog.TYPE_SELECTED
            !defaultCar -> HitchDriverChooseCarDialog.TYPE_NORMAL
            else -> return false
        }
        showDriverChooseCarDialog(carInfo, mode, activity)
        return true
    }

    /** The answer to receiving the matched order together with the selected pool order. */
    fun dealReceiverResponse(response: HiResponse<DriverBatchReceiveOrderInfo>) {
        view.hideLoading()
        val data = response.data
        val guid = data?.driverJourneyGuid
        if (response.isSuccess && data != null && !guid.isNullOrEmpty()) {
            view.showBatchReceiveOrder(data, guid, driverMatchInfo?.matchOrder?.journeyId.orEmpty())
        } else {
            view.showError(response.msg)
            view.orderReceiverFail(response.isApiFailed)
        }
    }

    /** 发起议价；成功后等待乘客确认 */
    fun preDiscuss(planArriveTime: String, discussPrice: Int, reason: String, address: HitchRouteAddr, dialog: HitchDriverDiscussFareDialog?) {
        val info = driverMatchInfo ?: return
        lastTakeOrderAddr = address
        coroutine.launch {
            view.showLoading()
            val request = HitchDriverLaunchBargainRequest().apply {
                driverJourneyGuid = info.driverGuid
                paxJourneyGuid = info.matchOrder?.journeyId
                this.planArriveTime = planArriveTime
                driverBargainPrice = discussPrice
                bargainReason = reason
                hitchPercent = info.matchOrder?.hitchPercent?.takeIf { it > 0 }
                driverStartAddress = address
                if (isDirectReceiveOrder) directReceiveOrder = 1
            }
            val result = HitchDriverRepo.launchBargain(request)
            view.hideLoading()
            isDirectReceiveOrder = false
            if (result.isSuccess) {
                dialog?.dismiss()
                result.data?.let { view.onAwardTaken(it.driverBargainDiffPrice ?: 0) }
                refreshPreOrder()
            } else {
                view.showError(result.msg)
            }
        }
    }

    /** 修改议价 */
    fun modifyDiscuss(bargainOrderNo: String, discussPrice: Int, reason: String, dialog: HitchDriverDiscussFareDialog?) {
        coroutine.launch {
            view.showLoading()
            val request = HitchDriverModifyBargainRequest().apply {
                driverJourneyGuid = driverMatchInfo?.driverGuid
                paxJourneyGuid = driverMatchInfo?.matchOrder?.journeyId
                driverBargainPrice = discussPrice
                bargainReason = reason
                this.bargainOrderNo = bargainOrderNo
            }
            val result = HitchDriverRepo.modifyBargain(request)
            view.hideLoading()
            dialog?.dismiss()
            if (result.isSuccess) refreshPreOrder() else view.showError(result.msg)
        }
    }

    /** 撤销议价 */
    fun cancelDiscuss(bargainOrderNo: String, dialog: HitchDriverDiscussFareDialog?) {
        coroutine.launch {
            view.showLoading()
            val request = HitchDriverCancelBargainRequest().apply {
                driverJourneyGuid = driverMatchInfo?.driverGuid
                paxJourneyGuid = driverMatchInfo?.matchOrder?.journeyId
                this.bargainOrderNo = bargainOrderNo
            }
            val result = HitchDriverRepo.cancelBargain(request)
            view.hideLoading()
            dialog?.dismiss()
            if (result.isSuccess) refreshPreOrder() else view.showError(result.msg)
        }
    }

    /** The health statement is done: the receive it interrupted runs again. */
    fun receiveOrderForYiQing() {
        if (selectedPoolOrder != null) view.receiverOrderByProcess(false) else receiveOrder(lastTakeOrderAddr)
    }

    /** The health statement is done: the fare dialog it interrupted shows again. */
    fun discussFareForYiQing(dialog: HitchDriverDiscussFareDialog?) {
        val activity = hostContext as? AppCompatActivity ?: return
        dialog?.show(activity.supportFragmentManager)
    }

    /** Back from the safe-auth page: the receive that asked for it runs again. */
    fun getDriverSafeAuth(fromRecommend: Boolean) {
        coroutine.launch {
            view.showLoading()
            val response = HitchDriverRepo.getDriverSafeAuth()
            view.hideLoading()
            hasRequestSafeAuth = true
            if (!response.isSuccess) {
                view.showError(response.msg)
            } else if (fromRecommend) {
                view.receiverOrderByProcess(false)
            } else {
                receiveOrder(lastTakeOrderAddr)
            }
        }
    }

    fun refreshPreOrder() {
        detailView?.reloadDetail()
    }

    fun refreshPage() = refreshPreOrder()

    override fun preOrderIm(autoSelectStartTime: Boolean, checkAllowJob: Deferred<Unit>?) {
        val paxOrderId = driverMatchInfo?.matchOrder?.journeyId ?: return
        view.showLoading()
        coroutine.launch {
            checkAllowJob?.await()
            PreOrderImTask(Ref.ObjectRef<String>().apply { element = paxOrderId }, this@HitchDriverOrderDetailPrePresenterImpl, autoSelectStartTime)
                .invoke(this)
        }
    }

    fun preOrderImByInfo(info: MatchDriverInfo) {
        val paxOrderId = info.matchOrder?.journeyId ?: return
        view.showLoading()
        coroutine.launch {
            PreOrderImByInfoTask(paxOrderId, this@HitchDriverOrderDetailPrePresenterImpl, info).invoke(this)
        }
    }

    /** IM with one passenger of the package order, after the same privilege check. */
    fun packagePoolingPreOrderIm(paxJourneyId: String) {
        val pax = packageOrderInfo?.passengers?.find { it.journeyId == paxJourneyId } ?: return
        view.showLoading()
        coroutine.launch {
            val response = HitchDriverRepo.checkReceivePrivilege(paxJourneyId, this@HitchDriverOrderDetailPrePresenterImpl)
            view.hideLoading()
            if (!response.isSuccess) {
                view.showError(response.msg)
                return@launch
            }
            val entity = HitchImDataEntity().apply {
                targetUserName = pax.passengerName.orEmpty()
                targetUserAvatarIndex = pax.avatarIndex ?: 0
                targetUserAvatarUrl = pax.avatar.orEmpty()
                targetUserId = pax.passengerId.orEmpty()
                orderId = paxJourneyId
                allowSendMsg = 1
                userRole = 2
                sourceType = 2
                isPreOrder = true
                journeyType = pax.journeyType ?: 1
                paxOrderDetail = PackageOrderPassengerInfo.formatToPassengerDetail(pax).toPaxOrderDetail()
                driverOrderId = packageDriverInfo?.journeyLineId?.takeIf { it.isNotEmpty() } ?: packageDriverInfo?.driverOrderNo.orEmpty()
            }
            HitchChatActivity.start(hostContext, entity)
        }
    }

    /** Driving distance from the driver's start through the passenger's start and end to the driver's end. */
    suspend fun calculateDriverDistance() {
        val start = driverStartPos ?: return
        val end = driverEndPos ?: return
        val order = driverMatchInfo?.matchOrder ?: return
        val application = hostContext.applicationContext as? Application ?: return
        val points = arrayListOf<VehicleLatLng>()
        listOfNotNull(order.startAddr, order.endAddr).forEach {
            points.add(VehicleLatLng(it.lat.toDoubleOrNull() ?: 0.0, it.lon.toDoubleOrNull() ?: 0.0, it.poiId.orEmpty()))
        }
        val result = queryDriverDistanceWithPoints(
            application,
            LatLng(start.lat.toDoubleOrNull() ?: 0.0, start.lon.toDoubleOrNull() ?: 0.0),
            LatLng(end.lat.toDoubleOrNull() ?: 0.0, end.lon.toDoubleOrNull() ?: 0.0),
            points
        )
        val distance = result?.drivePath?.firstOrNull()?.distance ?: return
        detailView?.onDistanceChanged(distance.toFloat()) { refreshPreOrder() }
    }

    /** No PK detail request exists among this app's driver requests; nothing calls this. */
    override fun getPkDetail(showPkDialog: Boolean?) = Unit

    @JvmName("driverMatchInfoOf")
    fun getDriverMatchInfo(): MatchDriverInfo? = driverMatchInfo

    /** Card types of the simultaneous-call choice: 1 comfort pool, 2 pool, 3 exclusive. */
    fun isPoolingOrder(cardType: Int): Boolean = cardType == 1 || cardType == 2

    /** The driver's finish rate is too low for this order: msg carries the tips entity. */
    fun showDriverLowRateTips(msg: String, source: Int, paxGuid: String) {
        val entity = JsonWrapper.fromJson(msg, HitchDriverLowFinishOrderEntity::class.java) ?: return
        val activity = hostContext as? AppCompatActivity ?: return
        entity.ubtSource = source
        entity.ubtPaxGuid = paxGuid
        HitchDriverLowFinishOrderTipsDialog.newInstance(entity).show(activity.supportFragmentManager)
    }

    /** 导航到乘客起点 */
    fun mapNavigationPreOrder() {
        val info = driverMatchInfo ?: return
        val order = info.matchOrder ?: return
        val entity = HitchMapNavigationEntity(currentPaxJourneyGuid = order.journeyId, driverJourneyGuid = info.driverGuid)
            .setStartInfo(order.startAddr ?: HitchRouteAddr())
            .setEndInfo(order.endAddr ?: HitchRouteAddr())
        vehiclePlateNum?.let { entity.vehiclePlateNum = it }
        HitchNavigationManager.create(hostContext)
            .setNavigationEntity(entity)
            .setOrderStatus(10)
            .setUbtParams(newUbtBaseParams)
            .navigateWithDialogTitle(true)
    }

    /** 导航到打包单首位乘客起点 */
    fun mapNavigationPoolingPreOrder() {
        val first = packageOrderInfo?.sequence?.firstOrNull()
        val pax = packageOrderInfo?.passengers?.let { list -> list.find { it.journeyId == first } ?: list.firstOrNull() } ?: return
        val entity = HitchMapNavigationEntity(currentPaxJourneyGuid = pax.journeyId.orEmpty(), driverJourneyGuid = packageDriverInfo?.driverOrderNo.orEmpty())
            .setStartInfo(pax.startAddr ?: HitchRouteAddr())
            .setEndInfo(pax.endAddr ?: HitchRouteAddr())
        entity.packageId = packageOrderInfo?.packageId.orEmpty()
        HitchNavigationManager.create(hostContext)
            .setNavigationEntity(entity)
            .setOrderStatus(10)
            .setUbtParams(packagePoolingUbtParams)
            .navigateWithDialogTitle(true)
    }
}
