package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.DrivPoolPaxUbt
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.api.HitchCommonRulesRequest
import com.cytavel.hitch.business.model.model.entity.HitchCommonRule
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitch.utils.toJson
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.launch

class HitchDriverOrderDetailAfterPresenterImpl constructor() :
        AbstractMustLoginPresenter(), HitchDriverOrderDetailAfterPresenter {

    var driverOrderDetail: DriverOrderDetail? = null
        private set

    var driverPaxJourney: DriverPaxJourney? = null
        private set

    var poolPaxArray: ArrayList<DriverPaxJourney> = ArrayList()
        private set


    override fun getCommonRules(scene: Int) {
        coroutine.launch {
            val response =
                    HitchCommonRepo.getCommonRules(HitchCommonRulesRequest().apply {
                        this.questionScene = scene
                        this.roleType = 2
                        this.paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
                    })
            // A failure or missing data hides the banner by passing nulls, so a stale banner is
            // never kept.
            if (response.isSuccess) {
                val data = response.data as HitchCommonRule?
                if (data != null) {
                    view.showDslBanner(data.dslUrl, data.dataDetail)
                } else {
                    view.showDslBanner(null, null)
                }
            } else {
                view.showDslBanner(null, null)
            }
        }

    }


    override fun getCommunicateGuide() {
        coroutine.launch {
            val data = HitchDriverRepo.getDriverCommunicateGuide(this@HitchDriverOrderDetailAfterPresenterImpl)
            if (data.isSuccess) {
                data.data?.let {
                    // The tip and its event fire only while receiveTimes is 5 or less. A failure
                    // or null data shows nothing.
                    if (it.receiveTimes <= 5) {
                        HitchUbt.onEvent(
                            context,
                            HitchPageUbtLogValues.PAGE_DRIVER_COMMUNICATE_GUIDE,
                            "additionType" to "订单信息", "additionValue" to toJson(
                                hashMapOf(
                                    "order_id" to (driverOrderDetail?.driverJourneyGuid ?: "")
                                )
                            )
                        )
                        view.showPlatformJoinTip(it.guide)
                    }
                }
            }
        }
    }

    override fun getDriverBlamePre() {
        coroutine.launch {
            val response =
                    HitchDriverRepo.getDriverAmount(
                            driverOrderDetail?.driverJourneyGuid ?: "",
                            driverPaxJourney?.passengerJourneyGuid ?: ""
                    )
            if (response.isSuccess) {
                // A null amount is passed on as 0; a failed request skips the call.
                getBlameContent(response.getData().blameAmount ?: 0)
            }
        }
    }

    override fun getDriverRecoverInfo() {
        // Fetch only for recoverPaymentType 10 whose per-journey preference flag, keyed by the
        // passenger journey guid, is still unset. With no passenger journey nothing happens.
        driverPaxJourney?.takeIf {
            it.recoverPaymentType == 10 && !HitchSPConfig.getSpHandle(context)
                    .getBoolean("${HitchSPConfig.KEY_DRIVER_RECOVER_ORDER}_${it.passengerJourneyGuid}", false)
        }?.let { journey ->
            coroutine.launch {
                journey.fetchDriverRecoverInfo(this@HitchDriverOrderDetailAfterPresenterImpl)
            }
        }
    }


    /**
     * Every key is always present, holding an empty string when its source value is null.
     */
    fun getFreeOrderUbtParams(): HashMap<String, String> {
        val postParams = HashMap<String, String>()

        var userNewId: String = ""
        driverPaxJourney?.passengerId?.let {
            userNewId = it
        }
        postParams["Pax_user_new_id"] = userNewId //乘客新用户id
        var routeNewId: String = ""
        postParams["user_new_id"] = routeNewId //行程新用户id
        var paxJourneyGuid: String = ""
        driverPaxJourney?.passengerJourneyGuid?.let {
            paxJourneyGuid = it
        }
        postParams["pass_journey_guid"] = paxJourneyGuid //乘客行程id
        var drivJourneyGuid: String = ""
        driverOrderDetail?.driverJourneyGuid?.let {
            drivJourneyGuid = it
        }
        postParams["driv_journey_guid"] = drivJourneyGuid//司机行程id
        var status: String = ""
        driverPaxJourney?.orderStatus?.let {
            status = it.toString()
        }
        postParams["pax_journey_status"] = status
        return postParams
    }


    override fun getMultiTask() {
        // When not logged in, no request is made and the view is not notified.
        if (!isLogin())return
        coroutine.launch {
            val taskStatuses = listOf("INIT", "RUNNING")
            val requestResult = HitchMarketRepo.getMultiTask("hitch_driv", "hitch_driv_journeyend", taskStatuses)
            // A failed request leaves the view untouched. Only a successful reply with no tasks,
            // or a first task without stage offers, clears it with null.
            if (requestResult.isSuccess) {
                val data = requestResult.getData()?.takeIf {
                    it.taskList.isNotEmpty()
                }
                if (data != null) {
                    // takeIf above guarantees taskList is non-empty, so index 0 is safe; only the
                    // first task's offers are checked.
                    if (data.taskList[0].stageOffers.isNotEmpty()) {
                        view.showMultiTaskResult(data)
                    } else {
                        view.showMultiTaskResult(null)
                    }
                } else {
                    view.showMultiTaskResult(null)
                }
            }

        }
    }

    override fun getNewUbtBaseParams(): HashMap<String, String> {
        val beforeReply = beforeSource
        val afterReply = afterSourceUbt
        val poolPaxList = arrayListOf<DrivPoolPaxUbt>()
        for (journey in poolPaxArray) {
            val item = DrivPoolPaxUbt(
                journey.passengerJourneyGuid,
                journey.orderStatus.toString()
            )
            poolPaxList.add(item)
        }

        // Defaults to status 10 when no passenger journey is selected. The driver order block
        // below runs afterwards, so an order with no passenger journeys always reports its own
        // status, even when driverPaxJourney is set.
        var paxJourneyStatus = (driverPaxJourney?.orderStatus ?: 10).toString()
        var paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
        var driverJourneyGuid = ""
        driverOrderDetail?.run {
            driverJourneyGuid = this.driverJourneyGuid
            if (this.paxJourneys.isEmpty()) {
                paxJourneyStatus = this.orderStatus.toString()
            }
        }
        val postParams = hashMapOf(
            "pax_journey_status" to paxJourneyStatus,
            "pax_journey_guid" to paxJourneyGuid
        )
        // Left out when empty rather than sent blank, unlike getFreeOrderUbtParams, which always
        // fills every key.
        if (driverJourneyGuid.isNotEmpty()) {
            postParams["driv_journey_guid"] = driverJourneyGuid
        }
        // Sent as a JSON array only when at least one pooled passenger exists; otherwise the key
        // is absent.
        if (poolPaxList.isNotEmpty()) {
            postParams["pool_pax_journey_info"] = JsonUtils.toJson(poolPaxList)
        }

        postParams["if_open_gps"] = if (context.isLocationEnabled()) "1" else "0"

        // "-1" marks that no after-reply source is set. Exactly one of the two source keys is ever
        // sent.
        if (afterReply != "-1") {
            postParams["source_after_reply"] = afterReply
        } else {
            postParams["source_before_reply"] = beforeReply
        }
        driverOrderDetail?.run {
            postParams["pax_journey_pickup_status"] = this.departureStatus.toString()
        }
        return postParams
    }
}
