/*
 * Drives a courier driver's express order detail screen through accepting an order, arriving at
 * pickup, confirming pickup with photos and arriving at the destination. Each step runs in a
 * coroutine and builds a request from the shared fields paxJourney, orderDetail, matchDriverInfo
 * and driverAddress. It then calls DeliverRepo while the view shows loading, and finally asks the
 * view to refresh or show an error. Failed order acceptance goes through handleError, which may
 * start an identity, licence or face check, or show a tips dialog. The two arrival checks measure
 * driving distance to the target and ask the driver to confirm when it exceeds a configured
 * threshold.
 */
package com.cytavel.express.business.driver.presenter

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.business.driver.model.ExpressArrivalDestinationRequest
import com.cytavel.express.business.driver.model.ExpressArriveStartPlaceRequest
import com.cytavel.express.business.driver.model.ExpressConfirmGetOnCarRequest
import com.cytavel.express.business.driver.model.ExpressH5DriverPreInfo
import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRequest
import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRsp
import com.cytavel.express.business.driver.model.ExpressReceiveOrderRequest
import com.cytavel.express.business.driver.model.ExpressReceiveOrderV2Request
import com.cytavel.express.business.driver.view.ExpressArriveDestDialog
import com.cytavel.express.business.driver.view.ExpressArriveStartDialog
import com.cytavel.express.business.driver.view.ExpressNewHomeGetOutCarDialog
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.dialog.HitchDriverLowFinishOrderEntity
import com.cytavel.hitch.business.order.details.dialog.HitchDriverLowFinishOrderTipsDialog
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils

import java.net.URLEncoder

import kotlinx.coroutines.launch

/**
 * Dialog paths cast context to AppCompatActivity, so any code that shows a dialog needs an
 * AppCompatActivity context. The nullable fields below must be filled by the caller before the
 * actions run; otherwise the request ids go out as null or empty.
 */
class ExpressDriverOrderDetailPresenterImpl(context: Context, val view: ExpressDriverOrderDetailPresenter.View) :
    AbstractMustLoginPresenter(context, view), ExpressDriverOrderDetailPresenter {

    /**
     * Read for passengerJourneyGuid, goodsInfo.homeDeliveryType and the start and end positions.
     * When it is null, both arrival checks skip the distance test.
     */
    var paxJourney: DriverPaxJourney? = null
    /**
     * Only driverJourneyGuid is read from this, for the arrival, pickup and route-detail calls.
     */
    var orderDetail: DriverOrderDetail? = null
    /**
     * Source data for receiveExpressOrder, the pre-order chat and the price-detail page;
     * openImChat does nothing while it is null.
     */
    var matchDriverInfo: MatchDriverInfo? = null
    /**
     * Sent as the driver's position in every action request. receiveExpressOrder copies it only
     * when it is non-null.
     */
    var driverAddress: HitchRouteAddr? = null
    /**
     * Holds a default instance until initExpressJourneyDetailConfig gets a successful, non-null
     * response. A failed load keeps the previous value.
     */
    private var journeyDetailConfig: ExpressJourneyDetailConfigRsp = ExpressJourneyDetailConfigRsp()
    var status = 0
    /**
     * Copied as-is into the receive-order request, so it must be set before receiveExpressOrder
     * runs.
     */
    var planArriveTime = ""
    var remark = ""

    /**
     * Because this is inline, the block can call suspend repository functions from the calling
     * coroutine. Loading is shown before the block and hidden after it returns, and the block's
     * value is passed through.
     */
    private inline fun <T> withLoading(block: () -> T): T {
        view.showLoading()
        val result = block()
        view.hideLoading()
        return result
    }

    /**
     * Parses msg as JSON into the tips entity. If parsing yields null, no dialog appears.
     * ubtSource is 1 when called from handleError and 2 when called from preOrderIm.
     */
    internal fun showLowFinishOrderTips(msg: String, ubtSource: Int, ubtPaxGuid: String) {
        val orderEntity =
            JsonUtils.fromJson(msg, HitchDriverLowFinishOrderEntity::class.java)
        if (orderEntity != null) {
            orderEntity.ubtSource = ubtSource
            orderEntity.ubtPaxGuid = ubtPaxGuid
            val diaLowFinish = HitchDriverLowFinishOrderTipsDialog.newInstance(orderEntity)
            val fragmentManager = (context as AppCompatActivity).supportFragmentManager
            diaLowFinish.show(fragmentManager)
        }
    }

    /**
     * Shows the auth dialog, then queries the driver's safety status. Success lets the view resume
     * accepting the order. A result that is neither success nor API failure nor exception produces
     * no further UI.
     */
    private fun getDriverSafeAuth() {
        view.showDriverSafeAuthDialog()
        coroutine.launch {
            val result = HitchDriverRepo.getDriverSafeAuth(null)
            view.dismissLoadingDialog()

            if (result.isSuccess) {
                view.continueReceiveOrder()

            } else if (result.isApiFailed || result.isException) {
                // Codes 196, 197, 198, 199, 334 and 501 get the dedicated auth-failed dialog with
                // their code. Any other failure code shows the plain error message.
                if (result.code != 197 && result.code != 198 && result.code != 199 && result.code != 196
                    && result.code != 501 && result.code != 334) {
                    view.showError(result.msg)
                } else {
                    view.showAuthFailedDialog(result.code, result.msg ?: "")
                }
            }
        }
    }

    /**
     * 校验行驶证
     */
    private fun validateVehicleLic() {
        // Same flow as getDriverSafeAuth but for the vehicle licence check. Here only codes 196
        // and 199 open the auth-failed dialog; all other failures show the message.
        view.showDriverSafeAuthDialog()
        coroutine.launch {
            val result = HitchDriverRepo.validateVehicleLic()

            view.dismissLoadingDialog()
            if (result.isSuccess) {
                view.continueReceiveOrder()
            } else if (result.isApiFailed || result.isException) {
                if (result.code != 199 && result.code != 196) {
                    view.showError(result.msg)
                } else {
                    view.showAuthFailedDialog(result.code, result.msg ?: "")
                }
            }
        }
    }


    /**
     * Builds the chat entity from matchOrder, using "" or 0 when a field is missing, and opens the
     * chat screen.
     */
    internal fun openImChat() {
        matchDriverInfo?.run {
            val imEntity = HitchImDataEntity().apply {
                targetUserName = matchOrder?.passengerName ?: ""
                targetUserAvatarUrl = matchOrder?.avatar ?: ""
                targetUserAvatarIndex = matchOrder?.avatarIndex ?: 0
                targetUserId = matchOrder?.passengerId ?: ""
                orderId = matchOrder?.journeyId ?: ""
                userRole = 2
                sourceType = 2
                isPreOrder = true
                journeyType = 2
                imOrderMsg = ImOrderMessage(
                    matchOrder?.startTime ?: "",
                    HitchChatActivity.toImAddress(matchOrder?.startAddr),
                    HitchChatActivity.toImAddress(matchOrder?.endAddr),
                    matchOrder?.journeyId ?: "",
                    "当前快送行程",
                    matchOrder?.startPlanStartTime ?: "", matchOrder?.endPlanStartTime ?: ""
                )
                // The match order is converted into a passenger order detail so the chat screen
                // can show the order.
                paxOrderDetail =
                    DriverMatchOrderInfo.formatToPassengerDetail(matchOrder)
                        .toPaxOrderDetail()
                // A non-empty journeyLineId takes precedence. For example, journeyLineId "" with
                // driverGuid "d1" gives driverOrderId "d1".
                driverOrderId = if (journeyLineId.isEmpty()) driverGuid else journeyLineId
            }
            HitchChatActivity.start(context, imEntity)
        }

    }


    /**
     * Home-delivery orders (homeDeliveryType 1) first open a photo dialog whose button triggers
     * arrivalDestination. All other orders call arrivalDestination(null) directly.
     */
    internal fun showGetOutCarDialog() {
        val isHomeDeliver = paxJourney?.goodsInfo?.homeDeliveryType == 1
        if (isHomeDeliver) {
            // Clears the loading state left by driverArriveDest before the dialog takes over.
            view.hideLoading()
            paxJourney?.let {
                val journeyDetailConfig = getJourneyDetailConfig()
                val dialog = ExpressNewHomeGetOutCarDialog.newInstance(
                    it,
                    orderDetail?.driverJourneyGuid ?: "",
                    journeyDetailConfig
                )
                dialog.confirmGetOutCarDialogCallback = object :
                    ExpressNewHomeGetOutCarDialog.ExpressNewHomeGetOutCarCallback {
                    override fun clickButton(photoUrl: String?) {
                        // A null or empty URL sends a null photo list rather than a list holding
                        // one empty string.
                        if (photoUrl.isNullOrEmpty()) {
                            arrivalDestination(null)
                        } else {
                            arrivalDestination(listOf(photoUrl))
                        }
                    }

                }
                val fragmentManager =
                    (context as AppCompatActivity).supportFragmentManager
                dialog.show(fragmentManager)
            }
        } else {
            arrivalDestination(null)
        }
    }

    /**
     * Fills only meaningful optional fields: a non-empty driverGuid, a positive hitchPercent, a
     * non-null driverAddress and a non-empty journeyLineId. It then picks the v1 or PK (v2)
     * endpoint.
     */
    override fun receiveExpressOrder() {
        coroutine.launch {
            val request = ExpressReceiveOrderRequest()
            matchDriverInfo?.run {
                request.paxJourneyGuid = matchOrder?.journeyId
                if (driverGuid.isNotEmpty()) {
                    request.driverJourneyGuid = driverGuid
                }
                if (hitchPercent > 0.0) {
                    request.hitchPercent = hitchPercent.toString()
                }
                if (driverAddress != null) {
                    request.driverStartAddress = driverAddress
                }
                if (journeyLineId.isNotEmpty()) {
                    request.journeyLineId = journeyLineId
                }
                // 根据匹配类型设置来源类型
                request.sourceType = when (type) {
                    // Maps the match type to a source type, for example 115 → 5, 116 → 6, 114 → 3
                    // and 113 → 13. Any unlisted type, such as 214, falls through to 10.
                    1, 10 -> 1
                    2, 5, 115, 207, 209 -> 5
                    3, 6, 116, 208, 210 -> 6
                    4, 114 -> 3
                    101, 102, 103, 110, 111, 112 -> 7
                    113 -> 13
                    104, 105, 106, 107, 108, 109, 117 -> 8
                    else -> 10
                }
                // Applies only when subBizType is 101. In that case type 214 overrides sourceType
                // to 40 with driver source 3, and every other type keeps its mapped sourceType
                // with driver source 2.
                matchOrder?.let {
                    if (it.subBizType == 101) {
                        if (type == 214) {
                            request.sourceType = 40
                            request.receiveOrderDriverSourceType =
                                3
                        } else {
                            request.receiveOrderDriverSourceType =
                                2
                        }
                    }
                }

            }
            request.planArriveTime = planArriveTime
            request.receiveSourceType = view.getBizType()
            // The v1 endpoint is used unless openPk is exactly true, so a missing matchOrder or
            // pkConfig also selects v1.
            if (matchDriverInfo?.matchOrder?.pkConfig?.openPk != true) {
                val result = withLoading {
                    DeliverRepo.receiveOrder(request)
                }
                // Success with null data does nothing. A result that is neither success nor API
                // failure shows no message.
                if (result.isSuccess) {
                    result.data?.let { view.onReceiveOrderSuccess(it) }
                } else if (result.isApiFailed) {
                    handleError(result.code, result.msg)
                }
            } else {
                val pkRequest = ExpressReceiveOrderV2Request.formatExpressReceiveOrderToV2(request)
                val result = withLoading {
                    DeliverRepo.receiveOrderV2(pkRequest)
                }
                if (result.isSuccess) {
                    result.data?.let { view.onReceiveOrderSuccessV2(it) }
                } else if (result.isApiFailed) {
                    handleError(result.code, result.msg)
                }
            }

        }
    }

    /**
     * Sends known failure codes to their follow-up flows. Any other code simply shows msg.
     */
    fun handleError(code: Int, msg: String?, isDialog: Boolean = false) {
        when (code) {
            268 -> {
                getDriverSafeAuth()
            }

            281 -> {
                validateVehicleLic()
            }
            411 -> {
                // A null msg shows nothing. The tips are tagged with source 1 and the passenger
                // journey id.
                if (msg != null) showLowFinishOrderTips(msg, 1, matchDriverInfo?.matchOrder?.journeyId ?: "")
            }
            10000 -> {
                // msg is handed to face verification. On success, receiveExpressOrder runs again
                // and rebuilds the request from the current fields.
                HitchFaceAuthManager.startFaceAuth(
                    context,
                    msg,
                    object : IFaceAuth.OnAuthListener {
                        override fun onAuthSuccess(data: AuthSuccessData?) {
                            view.showMessage(context.getString(R.string.hitch_srrz_success))
                            receiveExpressOrder()
                        }

                        override fun onAuthFail(failId: String?, message: String?) {
                            // Falls back to the generic failure string when the SDK returns no
                            // message.
                            context.showToast(
                                if (message.isNullOrEmpty()) getString(R.string.hitch_face_auth_fail)
                                else message
                            )
                        }
                    })
            }

            833 -> {
                view.showExpressBlameBanDialog(msg ?: "")
            }

            else -> view.showError(msg)
        }

    }

    /**
     * Home-delivery orders send the photos as pickup photos; other orders send them as
     * driverPhotos. Any non-success result, including exceptions, shows result.msg.
     */
    override fun driverConfirmGetOnCar(driverPhotos: List<String>?) {
        coroutine.launch {
            val request = ExpressConfirmGetOnCarRequest()
            request.driverJourneyGuid = orderDetail?.driverJourneyGuid
            request.paxJourneyGuid = paxJourney?.passengerJourneyGuid
            request.driverAddress = driverAddress
            if (paxJourney?.goodsInfo?.homeDeliveryType == 1) {
                request.driverPickUpPhotos = driverPhotos
            } else {
                request.driverPhotos = driverPhotos
            }
            val result = withLoading { DeliverRepo.confirmGetOnCar(request) }
            if (result.isSuccess) {
                view.refreshDetailView()
            } else {
                view.showError(result.msg)
            }
        }
    }

    /**
     * On success the page refreshes first, and then journey recording is checked. The call is
     * reached either directly or after checkArriveStart's distance confirmation.
     */
    override fun arrivePaxStartPlace() {
        coroutine.launch {
            val request = ExpressArriveStartPlaceRequest()
            request.driverJourneyGuid = orderDetail?.driverJourneyGuid
            request.paxJourneyGuid = paxJourney?.passengerJourneyGuid
            request.driverAddress = driverAddress
            val result = withLoading { DeliverRepo.arriveStartPlace(request) }
            if (result.isSuccess) {

                view.refreshDetailPage()

                HitchLocationReportManager.checkRecordJourney()
            } else {
                view.showError(result.msg)
            }
        }
    }

    /**
     * driverPhotos may be null when no delivery photo was taken. On success the view refreshes and
     * runs its mobile verification.
     */
    override fun arrivalDestination(driverPhotos: List<String>?) {
        coroutine.launch {
            val request = ExpressArrivalDestinationRequest()
            request.driverJourneyGuid = orderDetail?.driverJourneyGuid
            request.paxJourneyGuid = paxJourney?.passengerJourneyGuid
            request.driverAddress = driverAddress
            request.driverDeliveryPhotos = driverPhotos
            val result = withLoading { DeliverRepo.arrivalDestination(request) }
            if (result.isSuccess) {
                view.refreshAndVerifyMobile()
            } else {
                view.showError(result.msg)
            }
        }
    }

    /**
     * Fire-and-forget load with no loading indicator. Until it completes, getJourneyDetailConfig
     * returns the default or previous config. A missing user id is sent as "".
     */
    override fun initExpressJourneyDetailConfig() {
        coroutine?.launch {
            val request = ExpressJourneyDetailConfigRequest()
            request.passengerJourneyGuid = paxJourney?.passengerJourneyGuid ?: ""
            request.userNewId = DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: ""
            val result = DeliverRepo.getJourneyDetailConfig(request)
            if (result.isSuccess && result.data != null) {
                journeyDetailConfig = result.data!!
            }
        }
    }

    /**
     * Returns whatever config is held at call time, which may still be the default.
     */
    override fun getJourneyDetailConfig(): ExpressJourneyDetailConfigRsp {
        return journeyDetailConfig
    }

    /**
     * Copies fare fields from matchOrder into the payload. Because they are set inside run, a null
     * matchOrder leaves every field at its default.
     */
    override fun openPriceDetail() {
        val dataEntity = ExpressH5DriverPreInfo()
        matchDriverInfo?.matchOrder?.run {
            dataEntity.driverProFarePrice = price
            dataEntity.totalBounty = totalBounty
            dataEntity.ruleUrl = ruleUrl
            dataEntity.distance = distance
            dataEntity.goodsInfo = goodsInfo
            dataEntity.thanksFee = tipPrice
            dataEntity.bounty = bounty
            dataEntity.driverDiscount = driverDiscount
        }
        // The passenger id comes from matchOrder.passengerGuid, not from journeyId as used in the
        // accept and chat flows.
        val paxJourneyId = matchDriverInfo?.matchOrder?.passengerGuid ?: ""
        val driverJourneyId = matchDriverInfo?.driverGuid ?: ""
        context?.let {
            // The replace only changes the URL if it contains "index.html#". The payload is
            // serialised to JSON and URL-encoded as a single infoObj parameter.
            val paramsUrl: String = HitchH5Helper.getMainH5Url("price-detail")
                .replace("index.html#", "pr_index_price-detail.html#")
                .appendUserParams()
                .appendQueryParams(
                    listOf(
                        "fromPage" to "drivMatch", "passengerJourneyGuid" to paxJourneyId,
                        "driverJourneyGuid" to driverJourneyId, "userType" to "2",
                        "infoObj" to URLEncoder.encode(JsonUtils.toJson(dataEntity), "UTF-8")
                    )
                )
            HitchWebStarter.startUrl(it, paramsUrl)
        }
    }


    /**
     * Opens the same page with fromPage drivRouteDetail and no infoObj. The ids come from
     * paxJourney and orderDetail rather than matchDriverInfo.
     */
    override fun openRouteDetail() {
        context?.let {
            val paxJourneyId = paxJourney?.passengerJourneyGuid ?: ""
            val driverJourneyId = orderDetail?.driverJourneyGuid ?: ""
            val paramsUrl: String = HitchH5Helper.getMainH5Url("price-detail")
                .replace("index.html#", "pr_index_price-detail.html#")
                .appendUserParams()
                .appendQueryParams(
                    listOf(
                        "fromPage" to "drivRouteDetail", "passengerJourneyGuid" to paxJourneyId,
                        "driverJourneyGuid" to driverJourneyId, "userType" to "2"
                    )
                )
            HitchWebStarter.startUrl(it, paramsUrl)
        }
    }

    /**
     * Checks the receive privilege before opening chat. Code 411 shows the tips dialog with source
     * 2 when msg is non-null; other failures show the message.
     */
    override fun preOrderIm() {
        view.showLoading()
        val paxOrderId = matchDriverInfo?.matchOrder?.journeyId ?: ""
        coroutine.launch {
            val checkRt = HitchDriverRepo.checkReceivePrivilege(paxOrderId)
            view.hideLoading()
            if (checkRt.isSuccess) {
                openImChat()
            } else if (checkRt.code == 411) {
                checkRt.msg?.let { showLowFinishOrderTips(it, 2, paxOrderId) }
            } else {
                view.showError(checkRt.msg)
            }
        }
    }

    /**
     * Requests a virtual number for the passenger journey with role 2. An empty number shows a
     * toast, while a failed request shows nothing.
     */
    override fun getVirtualMobile() {
        view.showLoading()
        coroutine.launch {
            val passengerJourneyId = paxJourney?.passengerJourneyGuid ?: ""
            val virMobileRt = HitchCommonRepo.getVirtualMobile(passengerJourneyId, 2)
            view.hideLoading()
            if (virMobileRt.isSuccess) {
                val phone = virMobileRt.data
                if (phone.isNotEmpty()) {
                    VehicleSystemActivityDelegate.dialPhone(context, phone)
                } else {
                    context.showToast(getString(R.string.hitch_virtual_phone_error))
                }
            }
        }
    }

    /**
     * 到达终点
     */
    fun driverArriveDest() {
        // The distance test is skipped when location is unknown, latitude is 0.0 or paxJourney is
        // null. In that case the drop-off flow goes straight to showGetOutCarDialog.
        view.showLoading()
        coroutine.launch {
            if (LocationManager.getInstance().latLng == null
                || LocationManager.getInstance().latLng.latitude == 0.0 || paxJourney == null) {
                //无法计算距离
                showGetOutCarDialog()
                return@launch
            }
            try {
                val application = (context as? Activity)?.application ?: Utils.getApp()

                val path = application?.let {
                    MapUtils.queryDrivePathEta(
                        it,
                        VehicleLatLng(
                            LocationManager.getInstance().latLng.latitude,
                            LocationManager.getInstance().latLng.longitude
                        ),
                        VehicleLatLng(
                            (paxJourney?.endPosition?.lat ?: "0.0").toDoubleOrDefault(0.0),
                            (paxJourney?.endPosition?.lon ?: "").toDoubleOrDefault(0.0),
                            (paxJourney?.endPosition?.poiId ?: "")
                        ), ""
                    )
                }
                // A null path, for example when no application is available, skips the check and
                // continues to drop-off.
                if (path != null) {
                    val distance = path.first.toFloat()
                    // If path.first exceeds driverArriveMetre2, the driver must confirm. For
                    // example, with a threshold of 500, a value of 800 opens the dialog and 300
                    // proceeds directly.
                    if (distance > ConfigRepo.driverArriveMetre2) {
                        view.hideLoading()
                        val dialog = ExpressArriveDestDialog.newInstance()
                        dialog.clickArriveDest(object : ExpressArriveDestDialog.ArriveDestCallBack {
                            override fun clickArriveDest() {
                                showGetOutCarDialog()
                            }

                            // Cancelling leaves the order unchanged; loading was already hidden
                            // before the dialog opened.
                            override fun clickCancel() {

                            }
                        })
                        val fragmentManager =
                            (context as AppCompatActivity).supportFragmentManager
                        dialog.show(fragmentManager)
                    } else {
                        showGetOutCarDialog()
                    }
                } else {
                    showGetOutCarDialog()
                }

            } catch (e: Exception) {
                // Any exception from routing or showing the dialog is only printed, so no arrival
                // call is made in that case.
                e.printStackTrace()
            }
        }
    }

    /**
     * 到达起点
     */
    fun checkArriveStart() {
        // Mirrors driverArriveDest but measures against the start position and calls
        // arrivePaxStartPlace. That call shows and hides loading on its own.
        view.showLoading()
        coroutine.launch {
            if (LocationManager.getInstance().latLng == null
                || LocationManager.getInstance().latLng.latitude == 0.0 || paxJourney == null) {
                //无法计算距离
                arrivePaxStartPlace()
                return@launch
            }
            try {
                val application = (context as? Activity)?.application ?: Utils.getApp()
                val path = application?.let {
                    MapUtils.queryDrivePathEta(
                        it,
                        VehicleLatLng(
                            LocationManager.getInstance().latLng.latitude,
                            LocationManager.getInstance().latLng.longitude
                        ),
                        VehicleLatLng(
                            (paxJourney?.startPosition?.lat ?: "0.0").toDoubleOrDefault(0.0),
                            (paxJourney?.startPosition?.lon ?: "").toDoubleOrDefault(0.0),
                            (paxJourney?.startPosition?.poiId ?: "")
                        ), ""
                    )
                }
                if (path != null) {
                    val distance = path.first.toFloat()
                    // Uses the same threshold as the destination check: a larger path.first opens
                    // the confirm dialog, otherwise arrival is reported at once.
                    if (distance > ConfigRepo.driverArriveMetre2) {
                        view.hideLoading()
                        val dialog = ExpressArriveStartDialog.newInstance()
                        dialog.clickArriveDest(object : ExpressArriveStartDialog.ArriveDestCallBack {
                            override fun clickArriveDest() {
                                arrivePaxStartPlace()
                            }

                            // Cancelling skips arrivePaxStartPlace; the loading was already hidden
                            // for the dialog.
                            override fun clickCancel() {

                            }
                        })
                        val fragmentManager =
                            (context as AppCompatActivity).supportFragmentManager
                        dialog.show(fragmentManager)
                    } else {
                        arrivePaxStartPlace()
                    }
                } else {
                    arrivePaxStartPlace()
                }

            } catch (e: Exception) {
                // Exceptions are printed and swallowed, so the start-arrival request is not sent
                // in that case.
                e.printStackTrace()
            }
        }
    }
}
