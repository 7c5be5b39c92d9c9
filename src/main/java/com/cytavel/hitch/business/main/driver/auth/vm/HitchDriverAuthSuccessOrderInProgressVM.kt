package com.cytavel.hitch.business.main.driver.auth.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverOrderInProgressRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverTcpMissCallInfo
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV2
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The driver home's journeys in progress (the order card) and the missed-call tips of those
 * journeys (the marquee bar). The home-page sync channel pushes missed calls and order changes;
 * each push reloads the journeys.
 */
class HitchDriverAuthSuccessOrderInProgressVM : ViewModel() {

    private val orderData = MutableLiveData<List<HitchDriverOrderInProgressInfo>>()

    private val listData = MutableLiveData<List<DriverTcpMissCallInfo>>()

    /** Missed calls by driver journey guid; a journey that is opened drops its tip. */
    private val missCalls = LinkedHashMap<String, DriverTcpMissCallInfo>()

    /** Virtual numbers fetched for calls, by driver and by passenger journey guid. */
    private val virtualNumbers = HashMap<String, String>()

    init {
        viewModelScope.launch {
            syncFlowProvider().collect { dto ->
                dto.syncContent?.parseMissCallInfo()?.let {
                    if (it.count > 0 && it.journeyId.isNotEmpty()) missCalls[it.journeyId] = it
                }
                refresh()
            }
        }
        refresh()
    }

    fun getOrderData(): LiveData<List<HitchDriverOrderInProgressInfo>> = orderData

    fun getListData(): LiveData<List<DriverTcpMissCallInfo>> = listData

    fun refresh() {
        viewModelScope.launch {
            val request = HitchDriverOrderInProgressRequest().apply {
                userNewId = withContext(Dispatchers.IO) {
                    DBAccessor.getInstance().getUserAccessor().userNewId ?: ""
                }
                journeyTypeList = listOf(1, 2)
            }
            val response = HitchDriverRepo.syncDriverOrderInProgress(request)
            if (!response.isSuccess) return@launch
            val journeys = response.getData() ?: emptyList()
            // A passenger without a number on the order gets the virtual number fetched earlier.
            journeys.forEach { journey ->
                journey.paxOrderList.forEach { order ->
                    if (order.mobilePhone.isEmpty()) virtualNumbers[order.passengerJourneyGuid]?.let { order.mobilePhone = it }
                }
            }
            orderData.value = journeys
            // Tips of journeys that are no longer in progress go with them.
            missCalls.keys.retainAll(journeys.map { it.driverJourneyGuid }.toSet())
            listData.value = missCalls.values.toList()
        }
    }

    /** An order detail was closed: that passenger order may have changed, so reload. */
    fun onRefresh(passengerId: String, paxOrderId: String) {
        refresh()
    }

    /** The driver called back, so the missed virtual-number calls of the order are read. */
    fun refreshUnreadVirtualNumber(order: PaxOrder) {
        order.unreadInfo?.unreadVirtualNumber = 0
        orderData.value = orderData.value
    }

    /** A call answers the passenger's voice calls too, so their count is cleared. */
    fun setVoiceCallMessageAsRead(order: PaxOrder) {
        order.unreadInfo?.unreadVoiceCall = 0
        orderData.value = orderData.value
    }

    /** Keeps a fetched virtual number under both journey guids, so the next call dials it at once. */
    fun cacheVirtualNumber(driverJourneyGuid: String, passengerJourneyGuid: String, number: String?) {
        number ?: return
        virtualNumbers[driverJourneyGuid] = number
        virtualNumbers[passengerJourneyGuid] = number
    }

    fun onJourneyClicked(driverJourneyGuid: String) {
        if (missCalls.remove(driverJourneyGuid) != null) {
            listData.value = missCalls.values.toList()
        }
    }

    /**
     * Publishes the driver's journey (a normal or a one-key publish, with the request's action
     * type); onSuccess gets the new order and how long the request took, in milliseconds.
     */
    fun publish(
        source: HitchDriverSuccessPresenterImplV2.PublishSource,
        startAddress: HitchRouteAddress?,
        endAddress: HitchRouteAddress?,
        planStartTime: String?,
        peopleCount: Int,
        actionType: Int,
        onSuccess: (DriverOrderDetail, Long) -> Unit,
        onFail: () -> Unit
    ) {
        viewModelScope.launch {
            val start = System.currentTimeMillis()
            val response = HitchDriverRepo.publishDriverJourney(
                HitchRouteAddr.fromRouteAddress(startAddress), HitchRouteAddr.fromRouteAddress(endAddress),
                planStartTime.orEmpty(), peopleCount, actionType = actionType
            )
            val detail = response.data
            if (response.isSuccess && detail != null) {
                onSuccess(detail, System.currentTimeMillis() - start)
            } else {
                onFail()
            }
        }
    }
}
