/*
 * Holds the state of a passenger's pre-trip order page. updateOrder stores the passenger order and
 * match info and, when its conditions hold, loads the matched driver's order detail. Each non-null
 * driver detail triggers a route request. That request combines the passenger's journey, the
 * driver's other passenger journeys and the driver's own journey, and a successful reply is
 * published on routePath. Only the newest driver-detail request is kept. The remaining methods
 * build tracking parameters or hand page actions to the activity and helper classes.
 */
package com.cytavel.hitch.business.order.details.pre

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.api.GetRoutePathRequest
import com.cytavel.hitch.business.model.details.model.api.PathJourneyInfo
import com.cytavel.hitch.business.model.details.model.api.PathLonLat
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter
import org.joda.time.MutableDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchOrderDetailPassengerPreViewModel : ViewModel() {

    /**
     * Set by updateOrder before any driver request starts, so the filters in paxJourneys and
     * fetchPathRoute see the current order's guid when a response arrives.
     */
    private var passengerDetail: PassengerOrderDetail? = null
    private var matchOrderInfo: PassengerMatchOrderInfo? = null
    /**
     * Holds the in-flight driver-detail request so requestDriverOrder can cancel it before
     * starting a new one.
     */
    private var driverOrderJob: Job? = null

    private val routePathData = MediatorLiveData<RoutePathList>()
    val routePath: LiveData<RoutePathList> = routePathData

    private val driverDetailData = MediatorLiveData<DriverOrderDetail>()
    val driverDetail: LiveData<DriverOrderDetail> = driverDetailData

    // The driver's other passenger journeys, excluding the current passenger's own order
    val paxJourneys: LiveData<List<DriverPaxJourney>?> = driverDetail.map {
        // The filter runs on each driverDetail emission while paxJourneys has an active observer.
        // A null detail or a null journey list yields null instead of an empty list.
        it?.paxJourneys?.filter { subWay ->
            subWay.passengerJourneyGuid != passengerDetail?.orderGuid
        }
    }

    init {
        // Observed from construction, so a route is requested for every driver detail even when no
        // screen observes driverDetail.
        driverDetail.observeForever {
            onDriverDetailChanged(it)
        }
    }

    private fun onDriverDetailChanged(driverDetail: DriverOrderDetail?) {
        // A failed driver request posts null, so no route is fetched and routePath keeps its last
        // value.
        driverDetail ?: return
        fetchPathRoute(passengerDetail, driverDetail)
    }

    private fun fetchPathRoute(passengerDetail: PassengerOrderDetail?, driverDetail: DriverOrderDetail) {
        viewModelScope.launch {
            // The passenger's own journey goes first. Every missing field becomes an empty string
            // rather than dropping the entry.
            val orders = arrayListOf(
                PathJourneyInfo(
                    journeyGuid = passengerDetail?.orderGuid ?: "",
                    planStartTimeTo = passengerDetail?.endPlanStartTime ?: "",
                    planStartTimeFrom = passengerDetail?.startPlanStartTime ?: "",
                    planStartTime = passengerDetail?.planStartTime ?: "",
                    startPoint = PathLonLat(
                        lon = passengerDetail?.startPosition?.lon ?: "",
                        lat = passengerDetail?.startPosition?.lat ?: ""
                    ),
                    endPoint = PathLonLat(
                        lon = passengerDetail?.endPosition?.lon ?: "",
                        lat = passengerDetail?.endPosition?.lat ?: ""
                    )
                )
            )
            // Appends the same peers that paxJourneys exposes. For example, journeys P, B and C,
            // with P the passenger's orderGuid, give orders [P, B, C].
            orders.addAll(driverDetail.paxJourneys.filter { subWay ->
                subWay.passengerJourneyGuid != passengerDetail?.orderGuid
            }.map {
                // Peers carry a single planStartTime, so the from/to window fields keep
                // PathJourneyInfo's default values.
                PathJourneyInfo(
                    journeyGuid = it.passengerJourneyGuid,
                    planStartTime = it.planStartTime,
                    startPoint = PathLonLat(
                        lon = it.startPosition?.lon ?: "",
                        lat = it.startPosition?.lat ?: ""
                    ),
                    endPoint = PathLonLat(
                        lon = it.endPosition?.lon ?: "",
                        lat = it.endPosition?.lat ?: ""
                    )
                )
            })
            val body = GetRoutePathRequest().apply {
                paxJourneyInfoList = orders
                driverJourneyInfo = PathJourneyInfo(
                    journeyGuid = driverDetail.driverJourneyGuid,
                    planStartTime = driverDetail.planStartTime,
                    startPoint = PathLonLat(
                        lon = driverDetail.startPosition?.lon ?: "",
                        lat = driverDetail.startPosition?.lat ?: ""
                    ),
                    endPoint = PathLonLat(
                        lon = driverDetail.endPosition?.lon ?: "",
                        lat = driverDetail.endPosition?.lat ?: ""
                    ),
                )
            }

            // A failure, or a success without data, leaves routePath unchanged.
            val result = HitchDriverRepo.getRoutePathQueue(body)
            if (result.isSuccess) {
                result.data?.let {
                    routePathData.value = it
                }
            }
        }
    }

    /**
     * Both fields are replaced before any request, even with nulls. orderStatus defaults to 0,
     * which requests only when both guids are present.
     */
    fun updateOrder(passengerDetail: PassengerOrderDetail?, matchOrderInfo: PassengerMatchOrderInfo?, orderStatus: Int = 0) {
        this.passengerDetail = passengerDetail
        this.matchOrderInfo = matchOrderInfo
        when {
            // Status 3 requests the driver order even when the guids are missing
            orderStatus == 3 -> requestDriverOrder(passengerDetail?.orderGuid ?: "", matchOrderInfo?.driverGuid ?: "")
            // Smart casts let the checked guids pass without empty-string fallbacks.
            passengerDetail?.orderGuid != null && matchOrderInfo?.driverGuid != null -> requestDriverOrder(passengerDetail.orderGuid, matchOrderInfo.driverGuid)
        }
    }

    private fun requestDriverOrder(orderGuid: String, driverOrderGuid: String) {
        // Cancelling stops a slower, older response from overwriting the detail of a newer order.
        driverOrderJob?.cancel()
        driverOrderJob = viewModelScope.launch {
            // The driver guid is passed first and the passenger order guid second.
            val response = HitchDriverRepo.driverOrderDetail(driverOrderGuid, orderGuid)
            if (response.isSuccess) {
                // viewModelScope runs on the main dispatcher, so setting value directly is allowed
                // here.
                driverDetailData.value = response.data
            } else {
                driverDetailData.value = null
            }
        }
    }

    fun buildTrackingParams(): HashMap<String, String> {
        // Each call builds a new map, and missing ids become empty strings. For example, with no
        // match info, driver_id and driv_journey_guid are both "".
        return hashMapOf("driver_id" to (matchOrderInfo?.driverId ?: ""), "pax_journey_guid" to (passengerDetail?.orderGuid
                ?: ""), "driv_journey_guid" to (matchOrderInfo?.driverGuid ?: ""))
    }

    /** Tracking parameters of the driver-info click, the same ones the page reports. */
    val selectedTabType: HashMap<String, String> get() = buildTrackingParams()

    /**
     * Returns the same content as buildTrackingParams, rebuilt on each call.
     */
    fun getUbtParams() = buildTrackingParams()

    /**
     * These getters return the same LiveData instances as the public properties.
     */
    fun getPeerPaxJourneys() = paxJourneys

    fun getDriverOrderDetail() = driverDetail

    fun getRoutePaths() = routePath

    /**
     * pageType is passed on as orderStatus, so it decides whether missing guids still trigger a
     * driver request.
     */
    fun loadData(passengerDetail: PassengerOrderDetail?, matchOrderInfo: PassengerMatchOrderInfo?, pageType: Int) =
        updateOrder(passengerDetail, matchOrderInfo, pageType)

    /** Reads the page's orders from the deep link's query parameters or the intent extras. */
    fun parseDetailUri(activity: HitchOrderDetailPassengerPreActivity, data: String?) = activity.readPageArguments()

    /**
     * Builds a new listener for this order on each call, with the activity filling two of its
     * arguments.
     */
    internal fun onPassengerStatusChanged(activity: HitchOrderDetailPassengerPreActivity, orderGuid: String) =
        PassengerOrderStatusListener(4111, activity, orderGuid, activity)

    /**
     * Builds a fresh click action for each tap and runs it at once.
     */
    fun onAvatarClick(activity: HitchOrderDetailPassengerPreActivity) = DriverInfoClickAction(activity).invoke()

    fun onContactClick(activity: HitchOrderDetailPassengerPreActivity) = activity.openImChat()

    suspend fun onInviteDriverResumed(activity: HitchOrderDetailPassengerPreActivity) = activity.finishInviteAfterDelay()

    suspend fun onInviteDriverRetry(activity: HitchOrderDetailPassengerPreActivity) = activity.showUnpaidJourneys()

    /**
     * Resolves the cancel-rule URL from the activity context and opens it through HitchWebStarter.
     */
    fun onReadRuleClick(activity: HitchOrderDetailPassengerPreActivity) =
        HitchWebStarter.startUrl(activity, HitchH5Helper.getPaxCancelRuleUrl(activity))

    /**
     * Hands the pre-order response to the activity, which acts on it after a delay.
     */
    suspend fun onPreOrderResumed(response: HiResponse<PassengerOrderDetail?>, activity: HitchOrderDetailPassengerPreActivity) =
        activity.inviteDriverAfterDelay(response)

    suspend fun onPreOrderRetry(activity: HitchOrderDetailPassengerPreActivity) = activity.showUnpaidJourneys()

    /**
     * Runs a new PeerRouteDrawTask for the activity on each resume.
     */
    suspend fun onDriverOrderDetailResumed(activity: HitchOrderDetailPassengerPreActivity) = PeerRouteDrawTask(activity).run()

    suspend fun onRoutePathsReady(activity: HitchOrderDetailPassengerPreActivity, routes: RoutePathList) =
        activity.drawRoutePathList(routes)

    /**
     * Suspends until takeOrderAndFinish returns for the chosen time.
     */
    suspend fun onTakeOrderConfirmed(activity: HitchOrderDetailPassengerPreActivity, time: MutableDateTime) =
        takeOrderAndFinish(activity, time)

}
