/*
 * Reports the app's moves between foreground and background as tracking events. register and
 * unregister add and remove one Observer on the app's background-state LiveData from a coroutine,
 * and they print any exception instead of throwing it. Each state change is ignored until setOrder
 * supplies an order. After that, the order's business info is attached to each event together with
 * a source flag.
 */
package com.cytavel.map.sctx.passenger

import androidx.lifecycle.Observer
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.publicbundle.observer.model.AppState
import kotlinx.coroutines.launch

class HLSCTXPaxObserver {
    private val coroutineSupport = CoroutineSupport()

    private var order: HLSCTXPaxOrderEntity? = null

    fun register() {
        coroutineSupport.launch {
            try {
                AppState.getInstance().backGroundState.observeForever(observer)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Created when the instance is built, so register and unregister pass the same Observer
     * instance, which removeObserver needs in order to detach it.
     */
    private val observer = Observer { state: Boolean ->
        this.onStateChanged(state)
    }

    private fun onBecomeActive() {
        val activeEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_BECOME_ACTIVE
        val params = HashMap<String, String>()
        val isActive = HLSCTXPassengerManager.isDispatcherActive
        // "2" when the dispatcher is flagged active, "1" otherwise.
        params["source"] = if (isActive) "2" else "1"

        activeEvent.businessInfo =
            (HLSCTXUtils.helper.buildBusinessInfo(order) + params) as HashMap<String, String>
        val event: HLMapEvent = activeEvent
        val businessInfo = event.businessInfo
        // A tracking event is sent only when the event's runtime class is assignable from
        // HLMapCustomEvent.
        val ubtEvent: BasePointUbtEvent? =
            if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event as HLMapCustomEvent
                BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putBusinessInfo(businessInfo)
                }
            } else {
                null
            }
        if (ubtEvent != null) {
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    private fun onEnterBackground() {
        val backgroundEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_ENTER_BACKGROUND
        val params = HashMap<String, String>()
        val isActive = HLSCTXPassengerManager.isDispatcherActive
        params["source"] = if (isActive) "2" else "1"

        backgroundEvent.businessInfo =
            (HLSCTXUtils.helper.buildBusinessInfo(order) + params) as HashMap<String, String>
        val event: HLMapEvent = backgroundEvent
        val businessInfo = event.businessInfo
        val ubtEvent: BasePointUbtEvent? =
            if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event as HLMapCustomEvent
                BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putBusinessInfo(businessInfo)
                }
            } else {
                null
            }
        if (ubtEvent != null) {
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    private fun onStateChanged(state: Boolean) {
        if (order == null) {
            return
        }
        // A false state reports becoming active, and a true state reports entering the background.
        if (!state) {
            onBecomeActive()
        } else {
            onEnterBackground()
        }
    }

    fun unregister() {
        coroutineSupport.launch {
            try {
                AppState.getInstance().backGroundState.removeObserver(observer)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Until this is called, state changes send nothing. Each call replaces the order used for
     * later events.
     */
    fun setOrder(order: HLSCTXPaxOrderEntity) {
        this.order = order
    }
}
