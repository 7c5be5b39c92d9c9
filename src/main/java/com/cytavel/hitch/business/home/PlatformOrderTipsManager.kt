/*
 * Fetches the passenger's order tip for the homepage. If that order is not yet flagged in shared
 * preferences, it loads the order's aggregate detail and enqueues a homepage message. Each request
 * runs as its own coroutine in one shared MainScope. Journey type 2 gives an express message that
 * carries both the detail and the tip. Any other type gives a hitch message built from the detail
 * alone.
 */
package com.cytavel.hitch.business.home

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.express.order.ExpressPlatformPaxOrderMessage
import com.cytavel.hitch.business.home.dialog.HitchPlatformPaxOrderMessage
import com.cytavel.hitch.business.home.mergeinterface.HomepageCombineBusinessRepo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 行程平台主动提示入口调度
 */
object PlatformOrderTipsManager {
    /**
     * Created on first use. MainScope pairs the main dispatcher with a SupervisorJob, so one
     * failed launch does not cancel the others.
     */
    val mainScope : CoroutineScope by lazy {
        MainScope()
    }

    /**
     * 拉取行程平台主动提示入口信息
     */
    fun fetchPaxOrderTips(){
        mainScope.launch {
            val response = HomepageCombineBusinessRepo.getPassengerOrderTips(1)
            // A failed response or null data ends the flow quietly, with nothing enqueued.
            if (response.isSuccess()){
                response.data?.let {orderTip->
                    // Skip orders already flagged in preferences
                    if (!HitchSPConfig.defaultSpHandle().getBoolean(HitchSPConfig.passengerReceivedOrderTipsKey() + "_${orderTip.orderGuid}", false)) {
                        fetchPaxDetail(orderTip)
                    }
                }
            }
        }
    }

    private fun fetchPaxDetail(orderTips : PassengerOrderTip){
        mainScope.launch {
            val response = HitchPassengerRepo.getPassengerAggregateOrderDetail(orderTips.orderGuid)
            if (response.isSuccess()){
                response.data?.let {
                    if (orderTips.journeyType == 2){
                        // Because of the safe call, a missing queue service means the message is
                        // dropped.
                        HelloRouter.getService(HomepageMessageQueue::class.java)?.enqueue(
                            ExpressPlatformPaxOrderMessage(it, orderTips)
                        )
                    }else{
                        HelloRouter.getService(HomepageMessageQueue::class.java)?.enqueue(HitchPlatformPaxOrderMessage(it))
                    }
                }
            }
        }
    }
}
