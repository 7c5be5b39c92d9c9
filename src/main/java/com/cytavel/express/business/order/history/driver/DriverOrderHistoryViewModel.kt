/*
 * Builds driver order list requests and exposes each as a cold Flow of Resource states.
 * planStartTime holds the driver plan start time of the last order in the latest non-empty
 * successful page. Direction-2 requests send it as the paging cursor, while direction-1 requests
 * never send it but still overwrite it.
 */
package com.cytavel.express.business.order.history.driver

import androidx.lifecycle.ViewModel
import com.cytavel.hitch.business.model.history.model.api.DriverOrderListRequest
import com.cytavel.hitch.business.model.history.model.entity.DriverHistoryOderListInfo
import com.cytavel.hitch.business.model.history.model.entity.DriverHistoryOrderList
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DriverOrderHistoryViewModel : ViewModel() {
    companion object {
    }

    /**
     * Stays empty until a non-empty page arrives; until then direction-2 requests go out without a
     * cursor.
     */
    private var planStartTime = ""
    private fun loadOrderList(direction: Int): Flow<Resource<MutableList<DriverHistoryOderListInfo>?>> =
        flow {
            val request = DriverOrderListRequest().apply {
                this.direction = direction
                this.journeyTypes = intArrayOf(2)
                // Direction 2 continues paging from the last loaded plan start time
                if (direction == 2 && this@DriverOrderHistoryViewModel.planStartTime.isNotEmpty()) {
                    this.planStartTime = this@DriverOrderHistoryViewModel.planStartTime
                }
            }
            // The request runs on collection, before Loading is emitted, so collectors receive
            // Loading and the result back to back.
            val response: HiResponse<DriverHistoryOrderList> =
                HitchDriverRepo.getDriverOrderList(request)
            emit(Resource.loading())
            if (response.isSuccess) {
                val result: DriverHistoryOrderList? = response.data
                val orderList: java.util.ArrayList<DriverHistoryOderListInfo>? = result?.list
                if (!orderList.isNullOrEmpty()) {
                    // Picks the last index, for example index 4 for 5 orders, and its plan start
                    // time becomes the next cursor; the takeIf check holds for any non-empty list.
                    orderList.size
                        .minus(1)
                        .takeIf {
                            orderList.size > it
                        }
                        ?.let {
                            planStartTime = orderList[it].driverPlanStartTime
                        }
                }
                emit(Resource.success(orderList))
            } else {
                // Only the server message is passed and the data stays null.
                emit(Resource.error(null, null, response.msg))
            }

        }

    fun refreshOrders() = loadOrderList(2)

    fun loadMoreOrders() = loadOrderList(1)

}
