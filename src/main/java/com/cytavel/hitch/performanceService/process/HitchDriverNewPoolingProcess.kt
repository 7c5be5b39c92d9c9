/*
 * Runs a driver's pooling-order requests: binding call numbers, the lateness warning, the
 * excellent-driver check, location lookup and batch order receiving, each as an Operation built
 * from a param object and executed inside a coroutine on the hosting activity. bind must be called
 * first, since it supplies the context and the MatchDriverInfo that every request reads its
 * journey data from, and setRecommendPoolOrder supplies the recommended order used when receiving.
 * Every request is launched with launchWhenResumed, so it waits until the activity is resumed. The
 * checked batch receive runs a pre-check, picks a pickup time from the matched or recommended
 * order, may ask the driver through a dialog, and then sends the receive request.
 */
package com.cytavel.hitch.performanceService.process

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.model.details.model.entity.DriverBatchReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPackagePoolingConfirmTimeDialog
import com.cytavel.hitch.performanceService.baseServicePresent.BaseProcessService
import com.cytavel.hitch.performanceService.entity.DriverLateWainingServiceParam
import com.cytavel.hitch.performanceService.entity.DriverLateWarningOperation
import com.cytavel.hitch.performanceService.entity.ExcellentDriverBindVMOperation
import com.cytavel.hitch.performanceService.entity.ExcellentDriverBindVMServiceParam
import com.cytavel.hitch.performanceService.entity.ExcellentDriverOperation
import com.cytavel.hitch.performanceService.entity.ExcellentDriverServiceParam
import com.cytavel.hitch.performanceService.entity.LocationAddrOperation
import com.cytavel.hitch.performanceService.entity.LocationAddrServiceParam
import com.cytavel.hitch.performanceService.entity.NewPoolingPreCheckOperation
import com.cytavel.hitch.performanceService.entity.NewPoolingPreCheckServiceParam
import com.cytavel.hitch.performanceService.entity.NewPoolingReceiverOrderOperation
import com.cytavel.hitch.performanceService.entity.NewPoolingReceiverOrderServiceParam
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.richtext.RichText
import org.joda.time.DateTime

class HitchDriverNewPoolingProcess : BaseProcessService {

    /**
     * Set only by bind and read by every request for journeyId, start positions and plan times;
     * setVehiclePlateNum writes into this same object. While it is null, requests send empty or
     * null journey data.
     */
    private var matchDriverInfo: MatchDriverInfo? = null

    /**
     * Sent as selectedPoolOrder by both receive methods; its first sequence entry also decides
     * which order's plan times hitchBatchReceiverOrder uses.
     */
    private var recommendPoolOrder: RecommendPoolOrder? = null

    private var context: Context? = null

    /**
     * Null when the context is not an AppCompatActivity, and then every launch below is skipped
     * and no callback runs, except in getExcellentDriverService, which reports -1. The lazy value
     * is fixed at first access, so bind has to come before the first request, and a later bind
     * with another context does not change it.
     */
    private val lifecycleScope by lazy {
        (context as? AppCompatActivity)?.lifecycleScope
    }

    /**
     * The hard cast is only reached inside coroutines launched from lifecycleScope, which exists
     * only when the context is an AppCompatActivity, so the cast holds on that path.
     */
    private val fragmentManager by lazy {
        (context as AppCompatActivity).supportFragmentManager
    }

    /**
     * Replaces the match info and context, but the lazy scope and fragment manager already
     * resolved by an earlier call keep the first context.
     */
    fun bind(context: Context, info: MatchDriverInfo) {
        matchDriverInfo = info
        this.context = context
    }

    /**
     * 设置推荐单
     */
    fun setRecommendPoolOrder(recommendPoolOrder: RecommendPoolOrder?) {
        this.recommendPoolOrder = recommendPoolOrder
    }

    /**
     * 设置车牌号
     */
    fun setVehiclePlateNum(vehiclePlateNum: String?) {
        // Does nothing before bind, because matchDriverInfo is still null.
        matchDriverInfo?.vehiclePlateNum = vehiclePlateNum
    }

    /**
     *  批量接单（无需校验）
     *  params: hitchRouteAddr
     *         timeStamp
     *         callback
     */
    fun hitchBatchNoCheckReceiverOrder(
        hitchRouteAddr: HitchRouteAddr? = null,
        timeStamp: Long? = null,
        callback: ((HiResponse<DriverBatchReceiveOrderInfo>) -> Unit)?
    ) {
        // Receives immediately with whatever route and time the caller passes, without the
        // pre-check or the time dialog used by hitchBatchReceiverOrder.
        lifecycleScope?.launchWhenResumed {
            context?.let {
                val param = NewPoolingReceiverOrderServiceParam(it)
                param.driverMatchInfo = matchDriverInfo
                param.selectedPoolOrder = recommendPoolOrder
                param.hitchRouteAddr = hitchRouteAddr
                param.timeStamp = timeStamp

                // The callback runs only when the result carries a response; a result with no data
                // is dropped silently.
                NewPoolingReceiverOrderOperation(param).execute {
                    it.data?.let {response ->
                        callback?.invoke(response)
                    }
                }
            }
        }
    }

    /**
     * 预绑定VM
     * @param: journeyId
     */
    fun getExcellentDriverBindVMService(
        journeyId: String = "",
        callback: ((DriverPreBindVMResponse?) -> Unit)? = null
    ) {
        lifecycleScope?.launchWhenResumed {
            context?.let {
                val param = ExcellentDriverBindVMServiceParam(it)
                param.journeyId = journeyId
                // Loading is ignored and Error reaches the callback as null, so the caller cannot
                // see the server message; requestCall runs the same operation but passes that
                // message on.
                ExcellentDriverBindVMOperation(param).execute {
                    when (it) {
                        is Resource.Loading -> {

                        }
                        is Resource.Success -> {
                            callback?.invoke(it.data)
                        }
                        is Resource.Error -> {
                            callback?.invoke(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the call numbers for calling the passenger of this journey: the response holds the
     * passenger's and the agent's virtual numbers, or is null with the server's message.
     */
    fun requestCall(journeyId: String, callback: (DriverPreBindVMResponse?, String?) -> Unit) {
        lifecycleScope?.launchWhenResumed {
            context?.let {
                val param = ExcellentDriverBindVMServiceParam(it)
                param.journeyId = journeyId
                // Only Success and Error reach the callback, so it gets exactly one of response or
                // message per result.
                ExcellentDriverBindVMOperation(param).execute { result ->
                    when (result) {
                        is Resource.Success -> callback(result.data, null)
                        is Resource.Error -> callback(null, result.message)
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 司机迟到预警
     */
    fun driverLateWarning(callback: ((DriverLateWarningEntity?) -> Unit)? = null) {
        // Checked synchronously before any coroutine, so a missing passenger start or journeyId
        // answers null at once, even if the activity is not resumed.
        if (matchDriverInfo?.matchOrder?.startAddr == null || matchDriverInfo?.matchOrder?.journeyId.isNullOrEmpty()) {
            callback?.invoke(null)
            return
        }
        lifecycleScope?.launchWhenResumed {
            context?.let {
                val param = DriverLateWainingServiceParam(it)
                param.journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""
                param.driverStartPos = matchDriverInfo?.driverStartPos
                param.passengerStartPos = matchDriverInfo?.matchOrder?.startAddr
                DriverLateWarningOperation(param).execute {
                    when (it) {
                        is Resource.Loading -> {

                        }
                        is Resource.Success -> {
                            callback?.invoke(it.data)
                        }
                        is Resource.Error -> {
                            callback?.invoke(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * 推荐单批量接单
     * 需要预检查
     * params: callback
     */
    fun hitchBatchReceiverOrder(
        receiverCallback: ((hitchRouteAddr: HitchRouteAddr?, nowTime: Long?) -> Unit)? = null,
        receiverExtraParam: ReceiverExtraParam,
        callback: ((HiResponse<DriverBatchReceiveOrderInfo>) -> Unit)?
    ) {
        // Results reach callback only through a receive request; a failed pre-check, a missing
        // route or an empty first sequence entry ends the flow without calling it.
        lifecycleScope?.launchWhenResumed {
            context?.let{ ctx ->
                val param = NewPoolingPreCheckServiceParam(ctx)
                param.needCheckPhone = receiverExtraParam.needCheckPhone
                param.phoneVerificationTask = receiverExtraParam.phoneVerificationTask

                // The pre-check receives the phone-check flag and task from receiverExtraParam;
                // its Success data is a pair, and only the second part, the route address, is
                // used.
                NewPoolingPreCheckOperation(param).execute {
                    when (it) {
                        is Resource.Loading -> {

                        }
                        is Resource.Success -> {
                            val info = it.data
                            if (info != null) {
                                val hitchRouteAddr = info.second
                                // Needs both a route address from the pre-check and a non-empty
                                // first entry in the recommended order's sequence; otherwise
                                // nothing is sent.
                                if (hitchRouteAddr != null && recommendPoolOrder?.sequence?.getOrNull(0).isNullOrEmpty().not()) {
                                    val journey = recommendPoolOrder?.sequence?.getOrNull(0)
                                    var planStartTime: String? = null
                                    var planEndTime: String? = null
                                    var planStartTimeForgoMatch: String? = null
                                    var passengerName: String? = null
                                    // The first sequence entry picks whose plan times apply: the
                                    // matched order when it equals its journeyId, else the
                                    // recommended order. If it matches neither, all four values
                                    // stay null and the empty-time branch below receives with a
                                    // null timestamp.
                                    when (journey) {
                                        matchDriverInfo?.matchOrder?.journeyId -> {
                                            planStartTime = matchDriverInfo?.matchOrder?.startPlanStartTime
                                            planEndTime = matchDriverInfo?.matchOrder?.endPlanStartTime
                                            planStartTimeForgoMatch = matchDriverInfo?.matchOrder?.startTime
                                            passengerName = matchDriverInfo?.matchOrder?.passengerName
                                        }
                                        recommendPoolOrder?.journeyId -> {
                                            planStartTime = recommendPoolOrder?.startPlanStartTime
                                            planEndTime = recommendPoolOrder?.endPlanStartTime
                                            planStartTimeForgoMatch = recommendPoolOrder?.startTime
                                            passengerName = recommendPoolOrder?.passengerName
                                        }
                                    }
                                    // Without a full plan window there is nothing to choose from,
                                    // so the order is received directly, using startTime as the
                                    // timestamp.
                                    if (TextUtils.isEmpty(planStartTime) || TextUtils.isEmpty(planEndTime)) {
                                        val param = NewPoolingReceiverOrderServiceParam(ctx)
                                        param.timeStamp = planStartTimeForgoMatch?.toLongOrNull()
                                        param.hitchRouteAddr = hitchRouteAddr
                                        param.selectedPoolOrder = recommendPoolOrder
                                        param.driverMatchInfo = matchDriverInfo
                                        val receiverOrderOperation = NewPoolingReceiverOrderOperation(param)
                                        receiverOrderOperation.receiverCallback = receiverCallback
                                        receiverOrderOperation.execute {
                                            it.data?.let {response ->
                                                callback?.invoke(response)
                                            }
                                        }
                                    } else {
                                        if (planStartTime != null && planEndTime != null) {
                                            // Both plan times are read as epoch milliseconds
                                            // through toLongOrDefault with 0 as the fallback, then
                                            // wrapped as Joda DateTime values.
                                            var realPlanStartTime = DateTime(planStartTime.toLongOrDefault(0L))
                                            var realPlanEndTime =  DateTime(planEndTime.toLongOrDefault(0L))
                                            val nowTime = DateTime()
                                            // The dialog is shown only while the window is valid
                                            // and not over. If the driver is already inside it,
                                            // the start is moved to now; for example, with a
                                            // window from 10:00 to 10:30 and now at 10:10, the
                                            // dialog offers 10:10 to 10:30.
                                            if (realPlanStartTime.isBefore(realPlanEndTime) && nowTime.isBefore(realPlanEndTime)) {
                                                if (nowTime.isAfter(realPlanStartTime)) realPlanStartTime = nowTime

                                                // 展示上车时间选择弹框
                                                val message = RichText.buildRichText(
                                                    listOf(
                                                        RichText.Content("请选择到达", "#FF333333", DeviceUtil.dp2px(ctx, 16F)),
                                                        RichText.Content("「${passengerName?:""}」", "#FF0C9CFF", DeviceUtil.dp2px(ctx, 16F)),
                                                        RichText.Content("起点的时间", "#FF333333", DeviceUtil.dp2px(ctx, 16F))
                                                    )
                                                )
                                                // The styled message names the passenger between the
                                                // two text parts, with an empty name if none is
                                                // known, and all three parts use 16dp text.
                                                val dialog = HitchDriverPackagePoolingConfirmTimeDialog.create(message, realPlanStartTime, realPlanEndTime)
                                                // Nothing is sent until the driver picks a time; the
                                                // picked date's milliseconds become the receive
                                                // timestamp.
                                                dialog.callback = { date ->
                                                    val param = NewPoolingReceiverOrderServiceParam(ctx)
                                                    param.timeStamp = date.millis
                                                    param.hitchRouteAddr = hitchRouteAddr
                                                    param.selectedPoolOrder = recommendPoolOrder
                                                    param.driverMatchInfo = matchDriverInfo
                                                    val receiverOrderOperation = NewPoolingReceiverOrderOperation(param)
                                                    receiverOrderOperation.receiverCallback = receiverCallback
                                                    receiverOrderOperation.execute {
                                                        it.data?.let {response ->
                                                            callback?.invoke(response)
                                                        }
                                                    }
                                                }
                                                dialog.show(fragmentManager)
                                            } else {
                                                // Reached when the start is not before the end, or
                                                // when now is at or after the end, for example a
                                                // window of 10:00 to 10:30 checked at 10:45; the raw
                                                // planStartTime is then sent without asking the
                                                // driver.
                                                val param = NewPoolingReceiverOrderServiceParam(ctx)
                                                param.timeStamp = planStartTime?.toLongOrNull()
                                                param.hitchRouteAddr = hitchRouteAddr
                                                param.selectedPoolOrder = recommendPoolOrder
                                                param.driverMatchInfo = matchDriverInfo
                                                val receiverOrderOperation = NewPoolingReceiverOrderOperation(param)
                                                receiverOrderOperation.receiverCallback = receiverCallback
                                                receiverOrderOperation.execute {
                                                    it.data?.let {response ->
                                                        callback?.invoke(response)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        is Resource.Error -> {
                            // Only error code -1 records an exposure event with the matched
                            // journeyId; no error of any code reaches the callback.
                            if (it.code == -1) {
                                HitchUbt.trackExpose(
                                    HitchExposeUbtLogValues.EXPOSE_HITCH_REGEO_DRIVER_RECEIVE_ORDER_FAIL,
                                    "journeyId" to (matchDriverInfo?.matchOrder?.journeyId.orEmpty())
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     *  金牌司机判定
     *  params: callback
     */
    fun getExcellentDriverService(callback: ((Int?, DriverCheckAllowCallResponse?, String?) -> Unit)? = null) {
        lifecycleScope?.launchWhenResumed {
            context?.let {
                val param = ExcellentDriverServiceParam(it)
                // An unbound or journey-less match sends an empty journeyId instead of skipping
                // the request.
                param.journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""

                ExcellentDriverOperation(param).execute {
                    when (it) {
                        is Resource.Loading -> {
                        }
                        is Resource.Success -> {
                            // The callback always gets a code here: the result's code, or 0 when
                            // it has none, with an empty message.
                            callback?.invoke(it.code?: 0, it.data, "")
                        }
                        is Resource.Error -> {
                            // A missing error code becomes -1, the same value the fallbacks below
                            // use when the request cannot start.
                            val code = it.code ?: -1
                            callback?.invoke(code, null, it.message ?: "")
                        }
                    }
                }
            } ?: callback?.invoke(-1, null, "")
        } ?: callback?.invoke(-1, null, "")

    }

    /**
     * needRetry is passed through to the location operation unchanged. The callback gets the first
     * part of each result's data, or null when the result has none, so it does not tell loading or
     * failure apart from an empty result.
     */
    fun getLocationAddr(needRetry: Boolean = false, callback: ((HitchRouteAddr?) -> Unit)?) {
        lifecycleScope?.launchWhenResumed {
            context?.let {
                val param = LocationAddrServiceParam(it)
                param.needRetry = needRetry

                LocationAddrOperation(param).execute { locationInfo ->
                    callback?.invoke(locationInfo.data?.first)
                }
            }
        }
    }

}
