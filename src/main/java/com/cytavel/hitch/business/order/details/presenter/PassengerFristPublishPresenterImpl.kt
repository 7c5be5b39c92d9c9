/*
 * Publishes a passenger's route and reacts to the outcome. publishRoute waits for the
 * phone-verification check started at construction, and submitPassenger then builds a
 * HitchRoutePublishPassengerRequest from the route and sends it through HitchPassengerRepo. A
 * success shows a toast and opens passenger matching. A failure is sent by its response code to an
 * unpaid-journey screen, the order list, phone confirmation, identity verification or a
 * cancel-rule dialog. matchRoute chooses which of two saved routes to show by comparing their
 * "HH:mm" start times with the current time, and parsePlanTime moves a time that has already
 * passed today to tomorrow.
 */
package com.cytavel.hitch.business.order.details.presenter

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.api.HitchRoutePublishPassengerRequest
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.business.publish.view.VerifyConfirmDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.utils.computeSignature
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.user.service.IUserModuleService
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

/**
 * The coroutine scope, getString and onFailed are not declared in this class, so they come from
 * BaseDetailsPresenterImpl or the implemented interfaces, and every asynchronous step here runs in
 * that shared coroutine.
 */
class PassengerFristPublishPresenterImpl(context: Context,
                                         var publishView: PassengerFirstPublishPresenter.View) : BaseDetailsPresenterImpl(context, publishView), HitchImMessageListener,
        PassengerFirstPublishPresenter {

    private val phoneVerification by lazy { PhoneVerification(context).setOrderType(1) }
    /**
     * This initializer runs during construction and reads phoneVerification, so the lazy value is
     * created at once and the status request starts before publishRoute is ever called.
     */
    private var verifyDeferred: Deferred<Boolean>? = phoneVerification.pullVerifyStatus(coroutine)

    private fun onPublishFailed(code: Int, msg: String) {
        // Loading is hidden before branching, so every failure code, including the fallback to
        // onFailed, leaves the view without a spinner.
        publishView.hideLoading()
        when (code) {
            217 -> {
                coroutine.launch {
                    // Roles other than 1 and 2 open nothing, and the passenger detail is opened
                    // with -1 as its last argument.
                    GetUnpaidJourneyManager.getUnpaidJourney(context, fun(it: UnpaidJourneyItem) {
                        when (it.role) {
                            1 ->{
                                HitchOrderDetailPassengerActivityHelper.openOrderDetail(context, it.paxJourneyGuid, -1)
                            }
                            2   ->{
                                HitchOrderDetailDriverActivity.startByPassengerGuid(context,it.paxJourneyGuid,it.driverJourneyGuid)
                            }
                        }
                    })
                }
            }
            247 -> {
                ModuleManager.getService(IUserModuleService::class.java).orderService.openOrder(context,true)
            }
            275 ->{
                HitchConfirmPhoneActivity.startActivity(context, type = 1)
            }
            221 -> {
                // When the context is not an AppCompatActivity there is no fragment manager, and
                // code 221 then shows nothing at all.
                val fragmentManager = (context as? AppCompatActivity)?.supportFragmentManager
                if (fragmentManager != null) {
                    VerifyConfirmDialog().setCb {
                        ModuleManager.getService(IUserModuleService::class.java).aliPayAuthService.startAuth(context,context.getString(R.string.hitch_verified_info),CertScope.SFC){
                            _: Int, it: AutonymInfo? ->
                            if ((it != null) && (1 == it.certStatus)) {
                                EventBus.getDefault().post(RefreshEvent(5))
                            }
                        }
                    }.show(fragmentManager)
                }
            }
            222 -> {
                val simpleDialog = HitchSimpleDialog(context)
                // The server message becomes the dialog title, the positive button only dismisses
                // it, and the negative button opens the passenger cancel-rule page.
                simpleDialog.Builder().setTitle(msg)
                        .setPositiveText(getString(R.string.hitch_i_know))
                        .setPositiveClick { easyDialog -> easyDialog.dismiss() }
                        .setNegativeText(getString(R.string.hitch_read_rule))
                        .setNegativeClick {
                            HitchWebStarter.instance.startUrl(context,
                                        HitchH5Helper.instance.getPaxCancelRuleUrl(context))
                        }
                        .build()
                        .show()
            }
            else -> {
                onFailed(code,msg)
            }
        }
    }

    private fun onPublishSucceeded(detail: PassengerOrderDetail) {
        publishView.hideLoading()
        showToast(context, context.getString(R.string.hitch_bpub_success))
        coroutine.launch {
            // The order guid and journey type come from the pre-order response, not from the
            // submitted route.
            HitchMatchPaxManager.instance.openPassengerMatch(
                    context, detail.orderGuid, 2,detail.journeyType)
        }
    }

    private fun submitPassenger(route: HitchRoute?) {
        val startAddress = route?.startAddress
        val endAddress = route?.endAddress

        // A missing route or start time sends an empty planStartTime. Otherwise the time goes
        // through parsePlanTime, so "08:30" after 08:30 today becomes tomorrow's date followed by
        // 08:30.
        val required = route?.startTime?.let {
            parsePlanTime(it).toString("yyyy-MM-dd HH:mm")
        } ?: ""

        // The loading shown here is hidden by onPublishSucceeded or onPublishFailed, whichever the
        // response leads to.
        publishView.showLoading()
        coroutine.launch {
            val request = HitchRoutePublishPassengerRequest().apply {
                this.startLon = startAddress?.lon.orEmpty()
                this.startLat = startAddress?.lat.orEmpty()
                this.startLongAddr = startAddress?.longAddress.orEmpty()
                this.startShortAddr = startAddress?.shortAddress.orEmpty()
                this.startCityCode = startAddress?.cityCode.orEmpty()
                this.startAdCode = startAddress?.adCode.orEmpty()
                this.startPoiId = startAddress?.poiId.orEmpty()
                this.startIsRecommend = startAddress?.recommend ?: false
                this.startAdName = startAddress?.adName.orEmpty()
                this.startBizArea = startAddress?.bizArea.orEmpty()
                this.endLon = endAddress?.lon.orEmpty()
                this.endLat = endAddress?.lat.orEmpty()
                this.endLongAddr = endAddress?.longAddress.orEmpty()
                this.endShortAddr = endAddress?.shortAddress.orEmpty()
                this.endCityCode = endAddress?.cityCode.orEmpty()
                this.endAdCode = endAddress?.adCode.orEmpty()
                this.endPoiId = endAddress?.poiId.orEmpty()
                this.endAdName = endAddress?.adName.orEmpty()
                this.endBizArea = endAddress?.bizArea.orEmpty()
                // These fixed values mean each request is for one passenger at price 0, with
                // poolStatus 2 and agreeProtocol 1.
                this.passengerPrice = 0
                this.poolStatus = 2
                this.passengerCount = 1
                this.planStartTime = required
                this.agreeProtocol = 1
                // Inside apply, startShortAddr and endShortAddr are the request's own fields, so
                // this line must stay after the lines that assign them, or the signature would be
                // computed from their earlier values.
                this.addrSign = computeSignature(startShortAddr, endShortAddr)
                this.journeyLineId = route?.journeyId?.toString()
                // A null address or an addrType of 0 is both sent as -1, and any other type is
                // passed through unchanged.
                this.startAddrType = if (startAddress == null || startAddress.addrType == 0) -1 else startAddress.addrType
                this.endAddrType = if (endAddress == null || endAddress.addrType == 0) -1 else endAddress.addrType

            }
            val response = HitchPassengerRepo.passengerPreOrder(request,this@PassengerFristPublishPresenterImpl)
            // A success with null data is treated as a failure and handled by code like any other
            // failed response.
            if (response.isSuccess && response.data != null) {
                onPublishSucceeded(response.data!!)
                publishView.finish()
            } else {
                // On failure the view is finished before onPublishFailed runs, and its dialogs and
                // screens are opened with the same context.
                publishView.finish()
                onPublishFailed(response.code, response.msg.orEmpty())
            }
        }
    }

    override fun publishRoute(route: HitchRoute?) {
        coroutine.launch {
            publishView.showLoading()
            // The argument is true when verifyDeferred is null or resolves to true, and false only
            // when it resolves to false. Submission then depends on what pullVerified returns for
            // that flag.
            if (phoneVerification.pullVerified(verifyDeferred?.run { await().not() } != true)) {
                submitPassenger(route)
            } else {
                // submitPassenger launches its own coroutine and hides its own loading, so the
                // loading is hidden here only when verification does not pass.
                publishView.hideLoading()
            }
        }
    }

    override fun saveRoute(route: HitchRoute?) {
        route?.journeyId
    }

    override fun deleteRoute(route: HitchRoute?) {

    }

    /**
     * Only the first two routes are compared. One route is returned as it is, and an empty list
     * gives null.
     */
    override fun matchRoute(hitchRouteList :List<HitchRoute?>): HitchRoute? {

        return when{
            hitchRouteList.size>1 ->{
                val routeFirst = hitchRouteList.get(0)
                val routeSecond = hitchRouteList.get(1)
                // Each start time is read as "HH:mm" on today's date. No rollover to tomorrow
                // happens here, unlike in parsePlanTime.
                val timeFirst = routeFirst?.startTime?.run { HitchDateUtils.parseTimeOfToday(this, "HH:mm") }
                val timeSecond = routeSecond?.startTime?.run { HitchDateUtils.parseTimeOfToday(this, "HH:mm") }

                // With two or more routes, a single missing route or start time makes the result
                // null, even if the other route is complete.
                if(timeFirst ==null ||timeSecond ==null) return null
                //当前时间
                val currentTime = DateTime.now().toMutableDateTime()
                //两条数据填写的时间进行，取得未来较近的一条时间：只会是填写时间的条目
                val futureTime = pickDateTime(timeFirst,timeSecond)
                //当前时间和保存的时间进行比较：离现在较近的时间进行返回显示，相同为两段时间都较小，两段时间都较大
                val timeMatchFirst: MutableDateTime = pickDateTime(timeFirst, currentTime)
                // pickDateTime returns one of its own arguments, so the equality checks below show
                // which one was chosen for each route compared with the same currentTime.
                val timeMatchSecond = pickDateTime(timeSecond, currentTime)
                val currentIsEdit = timeMatchFirst == currentTime && timeMatchSecond == currentTime
                val firstIsEdit =timeMatchFirst == timeFirst &&timeMatchSecond == timeSecond
                when{
                    // When both routes pick the same side of the current time, the route whose
                    // time did not win futureTime is returned, so the comparison between the two
                    // routes decides the result.
                    currentIsEdit ||firstIsEdit ->{
                        //当前时间较早，回显填写时间：找到值较未来时间相同的地址进行回显
                        return if(futureTime ==timeFirst){
                            routeSecond
                        }else{
                            routeFirst
                        }
                    }
                    (timeMatchFirst == timeFirst && timeMatchSecond == currentTime) ->{
                        // The routes split around the current time: the first route's time was
                        // chosen against now while the second gave way to now.
                        return routeFirst
                    }
                    else ->{
                        // This covers the opposite split and any case where equality is ambiguous,
                        // such as a start time equal to the current instant.
                        return routeSecond
                    }
                }
            }

            else ->{
                // A single route is returned even when it is null or has no start time, and an
                // empty list gives null.
                hitchRouteList.firstOrNull()
            }
        }

    }


    override fun getRouteText(planTime: String) =
        HitchDateUtils.formatDateTimeWithRelativeDay(parsePlanTime(planTime).millis)

    /**
     * Used both for the request's planStartTime and for getRouteText, so the text shown to the
     * user and the time submitted agree on the day.
     */
    fun parsePlanTime(planTime: String): DateTime {
        return HitchDateUtils.parseTimeOfToday(planTime,"HH:mm").apply {
            // a time already passed today is planned for tomorrow
            if (HitchDateUtils.latestTimeOfDay(MutableDateTime(), this) != this) {
                addDays(1)
            }
        }.toDateTime()
    }

    /**
     * When latestTimeOfDay gives null, the second argument is returned, so matchRoute then treats
     * the current time as the one chosen.
     */
    fun pickDateTime(fDateTime: MutableDateTime, sDateTime: MutableDateTime): MutableDateTime{
        return HitchDateUtils.latestTimeOfDay(fDateTime, sDateTime) ?: sDateTime
    }

}
