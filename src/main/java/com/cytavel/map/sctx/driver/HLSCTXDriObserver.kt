/*
 * Listens to the app's background-state LiveData and, on each change, tracks one UBT event per
 * order held by the attached order processor. startObserving stores the processor and registers
 * the observer from a coroutine, and stopObserving unregisters it the same way. A false value
 * sends the become-active event, and true sends the enter-background event. buildBusinessInfo
 * combines each order with the location last passed to setLocation, so events carry the most
 * recently stored fix.
 */
package com.cytavel.map.sctx.driver

import androidx.lifecycle.Observer
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUbtPax
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.publicbundle.observer.model.AppState
import kotlinx.coroutines.launch

/**
 * Reports the current driver orders to UBT when the app moves between foreground and background.
 */
class HLSCTXDriObserver {

    private var orderProcessor: HLSCTXDriverOrderProcessor? = null
    private var location: AMapLocation? = null
    private val coroutineSupport = CoroutineSupport()

    /**
     * False means the app is now in the foreground; any other value is treated as entering the
     * background.
     */
    private val backgroundStateObserver: Observer<Boolean> = Observer {
        if (!it) {
            sendBecomeActiveEvents()
        } else {
            sendEnterBackgroundEvents()
        }
    }

    private fun buildBusinessInfo(orderEntity: HLSCTXDriverOrderEntity): HashMap<String, String> {
        val paxOrder = orderEntity.paxList.map {
            HLSCTXUbtPax().apply {
                paxOrderId = it.paxOrderId
                originOrderId = it.originPaxOrderId
                orderStatus = it.orderStatus
                // A missing start or end position yields the text null,null, and a missing poiId
                // yields null, since calling toString on a nullable value returns that text.
                startPoint = "${it.startPos?.lat},${it.startPos?.lng}"
                endPoint = "${it.endPos?.lat},${it.endPos?.lng}"
                startPoiId = it.startPos?.poiId.toString()
                endPoiId = it.endPos?.poiId.toString()
            }
        }

        // The driver fields are added after the base info, so on a shared key these values replace
        // the base ones.
        return (HLSCTXUtils.buildBaseBusinessInfo(orderEntity) + mapOf(
                "driverOrderId" to orderEntity.driverOrderId,
                "originDriverOrderId" to orderEntity.originDriverOrderId,
                "paxOrderInfo" to GsonUtils.toJson(paxOrder),
                "locationAcc" to (location?.accuracy?.toString() ?: ""),
                "devAngle" to (location?.bearing?.toString() ?: "-1")
        )) as HashMap<String, String>
    }

    private fun sendBecomeActiveEvents() {
        // Nothing is sent if no processor was attached or it returns null; otherwise one event is
        // sent per order entry, and the map keys are ignored.
        orderProcessor?.getOrders()?.let {
            it.forEach { (_, orderEntity) ->
                val event: HLMapEvent = HLSCTXCustomEventValues.HL_SCTX_DRI_BECOME_ACTIVE.also {
                    // The info is written onto the event value itself and read back on the next
                    // line, so each order overwrites the previous order's info.
                    it.businessInfo = buildBusinessInfo(orderEntity)
                }
                val businessInfo = event.businessInfo
                // Only custom events carry the point and category ids needed for UBT
                val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    val customEvent = event as HLMapCustomEvent
                    BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                        putBusinessInfo(businessInfo)
                    }
                } else {
                    null
                }
                // Events that are not custom produce no UBT event and are skipped.
                ubtEvent?.let {
                    HiUBT.getInstance().track(it)
                }
            }
        }
    }

    private fun sendEnterBackgroundEvents() {
        // Same flow as sendBecomeActiveEvents, using the enter-background event.
        orderProcessor?.getOrders()?.let {
            it.forEach { (_, orderEntity) ->
                val event: HLMapEvent = HLSCTXCustomEventValues.HL_SCTX_DRI_ENTER_BACKGROUND.also {
                    it.businessInfo = buildBusinessInfo(orderEntity)
                }
                val businessInfo = event.businessInfo
                // Only custom events carry the point and category ids needed for UBT
                val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    val customEvent = event as HLMapCustomEvent
                    BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                        putBusinessInfo(businessInfo)
                    }
                } else {
                    null
                }
                ubtEvent?.let {
                    HiUBT.getInstance().track(it)
                }
            }
        }
    }

    fun getLocation(): AMapLocation? {
        return location
    }

    /**
     * Passing null makes later events fall back to the default accuracy and bearing values.
     */
    fun setLocation(aMapLocation: AMapLocation?) {
        location = aMapLocation
    }

    fun startObserving(driOrderProcessor: HLSCTXDriverOrderProcessor) {
        // Replaces any processor from an earlier call; stopObserving leaves it set.
        orderProcessor = driOrderProcessor
        coroutineSupport.launch {
            try {
                AppState.getInstance().backGroundState.observeForever(backgroundStateObserver)
            } catch (t: Exception) {
                // Registration failures are only printed, so the caller is not told that observing
                // failed.
                t.printStackTrace()
            }
        }
    }

    fun stopObserving() {
        coroutineSupport.launch {
            try {
                AppState.getInstance().backGroundState.removeObserver(backgroundStateObserver)
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
    }
}
