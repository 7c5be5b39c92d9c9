package com.cytavel.hitch.business.order.details.pool.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.maphitch.model.HitchOrderTransportOrderModel
import com.cytavel.maphitch.model.HitchPaxOrderDetailModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Order state behind the driver's pool (package) order page after pickup: the detail of one driver
 * journey with its passenger journeys, reloaded every pollDuration ms and on missed-call commands.
 */
@ExperimentalCoroutinesApi
class HitchDriverOrderDetailVM(application: Application) : AndroidViewModel(application) {

    /** Package statuses this page shows; any other status belongs to the single-order page. */
    val poolStatusList = listOf(10, 20, 30, 40, 50, 60, 70, 80, 90)

    val orderDetailLiveData = MutableLiveData<DriverOrderDetail?>()

    @get:JvmName("mapOrderDataLazy")
    private val mapOrderData: LiveData<Pair<Int, HitchDriverOrderDetailModel>?> by lazy {
        Transformations.map(orderDetailLiveData) { it?.let(OrderDetailMapFunction(this, getApplication())::apply) }
    }

    private var driverJourneyGuid = ""
    private var paxJourneyGuids: List<String> = emptyList()

    fun getMapOrderData(): LiveData<Pair<Int, HitchDriverOrderDetailModel>?> = mapOrderData

    fun initData(driverJourneyGuid: String, paxJourneyGuids: List<String>) {
        requestOrderDetail(driverJourneyGuid, paxJourneyGuids, false)
    }

    /** Forgets the loaded detail, so data of a previous order is not shown for the next one. */
    fun reset() {
        orderDetailLiveData.value = null
    }

    /** Loads the detail unless the same journey is already loaded and [force] is false. */
    fun requestOrderDetail(driverJourneyGuid: String, paxJourneyGuids: List<String>, force: Boolean) {
        if (!force && driverJourneyGuid == this.driverJourneyGuid && orderDetailLiveData.value != null) return
        this.driverJourneyGuid = driverJourneyGuid
        this.paxJourneyGuids = paxJourneyGuids
        refreshDetail(driverJourneyGuid)
    }

    fun refreshDetail(driverJourneyGuid: String) {
        viewModelScope.launch { refreshJourneyState(driverJourneyGuid, paxJourneyGuids.firstOrNull().orEmpty()) }
    }

    /** A failed request keeps the last detail. */
    suspend fun refreshJourneyState(driverJourneyGuid: String, paxJourneyGuid: String) {
        val resp = HitchDriverRepo.driverOrderDetail(driverJourneyGuid, paxJourneyGuid)
        if (resp.isSuccess) {
            resp.data?.let { orderDetailLiveData.postValue(it) }
        }
    }

    /** Reloads the detail every pollDuration ms of the last detail (10 s when unset); suspends forever. */
    suspend fun startRefresh() {
        while (true) {
            delay(orderDetailLiveData.value?.pollDuration?.takeIf { it > 0 } ?: 10_000L)
            refreshJourneyState(driverJourneyGuid, paxJourneyGuids.firstOrNull().orEmpty())
        }
    }

    /** A missed-call command reloads the detail while [owner] lives. */
    fun bindLifecycle(owner: LifecycleOwner) {
        owner.lifecycleScope.launch {
            missCallSyncFlow().collect { refreshDetail(driverJourneyGuid) }
        }
    }

    fun buildUbtParams(pax: DriverPaxJourney?): HashMap<String, String> = hashMapOf(
        "driver_journey_guid" to orderDetailLiveData.value?.driverJourneyGuid.orEmpty(),
        "pax_journey_guid" to pax?.passengerJourneyGuid.orEmpty(),
        "order_status" to (pax?.orderStatus ?: 0).toString(),
    )

    companion object {
        /**
         * Map model of a pool order: one passenger model per journey with both addresses, and
         * the stops in sequence order (both pickups, then both drop-offs).
         */
        fun createMapModel(application: Application, detail: DriverOrderDetail): HitchDriverOrderDetailModel {
            val paxModels = detail.paxJourneys
                .filter { it.startPosition != null && it.endPosition != null }
                .associate {
                    it.passengerJourneyGuid to HitchPaxOrderDetailModel(
                        orderId = it.passengerJourneyGuid,
                        paxOrderStatus = it.orderStatus,
                        startPoi = HitchRouteAddr.toVehiclePoi(it.startPosition!!),
                        endPoi = HitchRouteAddr.toVehiclePoi(it.endPosition!!)
                    )
                }
            val transport = detail.sequence.orEmpty().mapIndexedNotNull { index, guid ->
                guid.takeIf { it in paxModels }?.let { HitchOrderTransportOrderModel(paxOrderId = it, transportType = if (index < 2) 0 else 1) }
            }
            return HitchDriverOrderDetailModel(
                orderId = detail.driverJourneyGuid,
                driverOrderStatus = detail.orderStatus,
                paxOrderDetailList = paxModels,
                transportOrder = transport,
                startPoi = detail.startPosition?.let { HitchRouteAddr.toVehiclePoi(it) },
                endPoi = detail.endPosition?.let { HitchRouteAddr.toVehiclePoi(it) }
            )
        }
    }
}
