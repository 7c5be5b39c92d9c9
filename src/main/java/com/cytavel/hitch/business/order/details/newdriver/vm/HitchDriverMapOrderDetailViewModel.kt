package com.cytavel.hitch.business.order.details.newdriver.vm

import android.os.Looper
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.driver.model.entity.UnreadMessageBean
import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestResponse
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Order state behind the driver's map order-detail page: the order detail (refreshed on a timer
 * through [OrderDetailHandler]), the navigation entity the page was opened with, and the unread
 * IM, voice-call and virtual-number counts per passenger journey.
 */
class HitchDriverMapOrderDetailViewModel : ViewModel() {

    /** Read by the flows in this package, which refresh it after an order action. */
    val mOrderDetailLD: MutableLiveData<DriverOrderDetail> by lazy(OrderDetailLiveDataFactory)

    val orderDetailLd: MutableLiveData<DriverOrderDetail>
        get() = mOrderDetailLD

    /** Keyed by passenger journey guid. */
    private val unreadInfoLD: MutableLiveData<HashMap<String, UnreadMessageBean>> by lazy(UnreadInfoLiveDataFactory)

    private val missCallHelper by lazy(ImMissCallHelperFactory)

    private val refreshHandler by lazy { OrderDetailHandler(this, Looper.getMainLooper()) }

    private val unreadDelayHandler by lazy { android.os.Handler(Looper.getMainLooper()) }

    private var navigationEntity: HitchMapNavigationEntity? = null

    private var hasStartAddress = false

    private var virtualNumberEnabled = false

    private var imMessageJob: Job? = null

    private var missCallJob: Job? = null

    fun orderDetailData(): LiveData<DriverOrderDetail> = mOrderDetailLD

    fun getOrderDetailLiveData(): LiveData<DriverOrderDetail> = mOrderDetailLD

    fun getUnreadInfoLiveData(): LiveData<HashMap<String, UnreadMessageBean>> = unreadInfoLD

    fun updateNavigationEntity(entity: HitchMapNavigationEntity) {
        navigationEntity = entity
    }

    fun currentNavigationEntity(): HitchMapNavigationEntity? = navigationEntity

    fun getNavigationEntity(): HitchMapNavigationEntity? = navigationEntity

    fun setHasStartAddress(hasStartAddress: Boolean) {
        this.hasStartAddress = hasStartAddress
    }

    /** Whether the map chooser navigates to the start address rather than the destination. */
    fun getNaviExtra(): Boolean = hasStartAddress

    /**
     * True once the detail is loaded and every passenger journey is finished (60) or closed (-1);
     * false while no detail has arrived.
     */
    fun isJourneyEnded(): Boolean {
        val detail = mOrderDetailLD.value ?: return false
        return detail.paxJourneys.none { it.orderStatus != -1 && it.orderStatus != 60 }
    }

    fun loadOrderDetail(driverJourneyGuid: String?, passengerJourneyGuid: String?) {
        refreshOrderDetail(driverJourneyGuid, passengerJourneyGuid ?: "")
    }

    fun refreshOrderDetail(driverJourneyGuid: String?, passengerJourneyGuid: String) {
        viewModelScope.launch {
            refreshOrderDetailSuspend(driverJourneyGuid, passengerJourneyGuid)
        }
    }

    /** A failed request keeps the last detail. */
    suspend fun refreshOrderDetailSuspend(driverJourneyGuid: String?, passengerJourneyGuid: String?) {
        val response = HitchDriverRepo.driverOrderDetail(driverJourneyGuid ?: "", passengerJourneyGuid ?: "")
        if (response.isSuccess) {
            response.data?.let {
                mOrderDetailLD.postValue(it)
                loadUnreadMessageInfo(it)
            }
        }
    }

    /** Reloads the detail every [ORDER_REFRESH_INTERVAL] ms until the view model is cleared. */
    fun startOrderRefresh() {
        refreshHandler.removeMessages(MSG_REFRESH_ORDER)
        val msg = Message.obtain()
        msg.what = MSG_REFRESH_ORDER
        msg.obj = ORDER_REFRESH_INTERVAL
        refreshHandler.sendMessageDelayed(msg, ORDER_REFRESH_INTERVAL)
    }

    /**
     * Unread counts are reloaded each time [owner] resumes, and shortly after any IM message
     * change while this view model lives.
     */
    fun observeLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                loadUnreadMessageInfo()
            }
        })
        if (imMessageJob == null) {
            imMessageJob = imMessageFlow().onEach {
                unreadDelayHandler.removeCallbacksAndMessages(null)
                unreadDelayHandler.postDelayed(DelayedAction(this), UNREAD_RELOAD_DELAY)
            }.launchIn(viewModelScope)
        }
    }

    /** Missed virtual-number calls are counted and pushed only while this is on. */
    fun setVirtualNumberEnabled(enabled: Boolean) {
        if (virtualNumberEnabled == enabled) return
        virtualNumberEnabled = enabled
        if (enabled) {
            missCallJob = missCallFlow().onEach { dto ->
                dto.syncContent?.let { refreshUnReadVirtualNumber(it) }?.let { info ->
                    updateUnread(info.journeyId) { it.unreadVirtualNumber = info.count }
                }
            }.launchIn(viewModelScope)
            loadUnreadMessageInfo()
        } else {
            missCallJob?.cancel()
            missCallJob = null
        }
    }

    fun cleanVirtualNoMissedCalls(passengerJourneyGuid: String) {
        updateUnread(passengerJourneyGuid) { it.unreadVirtualNumber = 0 }
    }

    fun getVirtualMobile(passengerJourneyGuid: String?): Flow<Resource<String>> =
        getVirtualMobileFlow(passengerJourneyGuid)

    fun driverArriveDest(
        passengerJourneyGuid: String,
        giveUpHighwayFee: Boolean? = null
    ): Flow<Resource<DriverArriveDestResponse>> = driverArriveDestFlow(passengerJourneyGuid, giveUpHighwayFee)

    fun loadUnreadMessageInfo() {
        mOrderDetailLD.value?.let { loadUnreadMessageInfo(it) }
    }

    private fun loadUnreadMessageInfo(detail: DriverOrderDetail) {
        viewModelScope.launch {
            val unread = HashMap<String, UnreadMessageBean>()
            detail.paxJourneys.forEach { journey ->
                val (imText, voiceCall) = fetchUnreadPair(journey)
                val missedCalls = if (virtualNumberEnabled) {
                    missCallHelper.fetchMissedCallCount(journey.passengerJourneyGuid) ?: 0
                } else {
                    0
                }
                unread[journey.passengerJourneyGuid] = UnreadMessageBean(imText, missedCalls, voiceCall)
            }
            unreadInfoLD.value = unread
        }
    }

    private fun updateUnread(passengerJourneyGuid: String, change: (UnreadMessageBean) -> Unit) {
        val unread = unreadInfoLD.value ?: HashMap()
        change(unread.getOrPut(passengerJourneyGuid) { UnreadMessageBean() })
        unreadInfoLD.value = unread
    }

    private fun missCallFlow(): Flow<SyncInboxDTO> = callbackFlow { missCallSyncFlow() }

    override fun onCleared() {
        super.onCleared()
        refreshHandler.removeCallbacksAndMessages(null)
        unreadDelayHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /** What [OrderDetailHandler] answers with a reload. */
        const val MSG_REFRESH_ORDER = 2184

        const val ORDER_REFRESH_INTERVAL = 10_000L

        private const val UNREAD_RELOAD_DELAY = 500L
    }
}
