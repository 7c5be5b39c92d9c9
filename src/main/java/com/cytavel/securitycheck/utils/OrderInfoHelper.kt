/*
 * Gathers the driver's in-progress hitch-ride passenger journeys as DriverPaxJourney entries.
 * getHitchOrderInfo builds the request, calls HitchDriverRepo on the IO dispatcher, and on success
 * passes the orders to collectPaxJourneys, which flattens each order's passenger list into a list
 * the caller owns. An error response or an exception is only logged, and the call returns what was
 * collected up to that point. fetchActiveHitchOrders wraps this for callers that take a callback
 * instead of suspending.
 */
package com.cytavel.securitycheck.utils

import android.util.Log
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverOrderInProgressRequest
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.securitycheck.model.entity.DriverPaxJourney
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OrderInfoHelper {
    private val tag = "OrderInfoHelper"
    private val repo = HitchDriverRepo
    
    private fun collectPaxJourneys(
        orders: List<HitchDriverOrderInProgressInfo>,
        paxJourneys: MutableList<DriverPaxJourney>
    ) {
        orders.forEach { order ->
            val paxOrders = order.paxOrderList
            paxOrders.forEach { passenger ->
                if (passenger.passengerJourneyGuid.isNotBlank() && passenger.orderStatus != -1) {
                    paxJourneys.add(
                        DriverPaxJourney(
                            passengerJourneyGuid = passenger.passengerJourneyGuid,
                            orderStatus = passenger.orderStatus
                        )
                    )
                    
                    Log.d(tag, "顺风车订单 - 行程ID: ${passenger.passengerJourneyGuid}, 状态: ${passenger.orderStatus}")
                }
            }
        }
        
        // Checks the whole list it was handed, so this log only appears if nothing at all was
        // collected.
        if (paxJourneys.isEmpty()) {
            Log.d(tag, "当前没有顺风车进行中的订单")
        }
    }
    
    suspend fun getHitchOrderInfo(): List<DriverPaxJourney> {
        return withContext(Dispatchers.IO) {
            val paxJourneys = mutableListOf<DriverPaxJourney>()
            try {
                val request = HitchDriverOrderInProgressRequest().apply {
                    // A null stored ID becomes an empty string, so the request is still sent.
                    userNewId = DBAccessor.getInstance().userDBAccessor.userNewId ?: ""
                    journeyTypeList = listOf(1, 2)
                }
                
                val response = repo.syncDriverOrderInProgress(request)
                
                if (response.isSuccess && response.data != null) {
                    val orders = response.data
                    collectPaxJourneys(orders, paxJourneys)
                } else {
                    Log.e(tag, "获取顺风车进行中订单失败，错误码: ${response.code}")
                }
            } catch (e: Exception) {
                Log.e(tag, "获取顺风车订单异常", e)
            }
            // Reached on success, error and exception alike, so an empty result can mean either no
            // orders or a failed fetch.
            return@withContext paxJourneys
        }
    }
    
    fun fetchActiveHitchOrders(onResult: (List<DriverPaxJourney>) -> Unit) {
        // Each call starts a new scope that nothing cancels, and onResult runs on an IO thread,
        // not the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val orders = getHitchOrderInfo()
            onResult(orders)
        }
    }
}
