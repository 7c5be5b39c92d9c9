package com.cytavel.map.sctx.pax

import androidx.lifecycle.Observer
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXUbtUtil
import com.cytavel.publicbundle.observer.model.AppState
import kotlinx.coroutines.launch

/**
 * Reports the app's foreground and background switches for the order that was set, telling
 * whether the driver's location was being collected at the time.
 */
class HLSCTXPaxObserver {
    private val coroutineSupport = CoroutineSupport()
    private var order: HLSCTXPaxOrderEntity? = null
    private var collecting = false

    /** backGroundState true means the app went to the background. */
    private val observer = Observer { background: Boolean ->
        order?.let { HLSCTXUbtUtil.ubtPaxAppState(it, background, collecting) }
    }

    fun start() {
        coroutineSupport.launch { AppState.getInstance().backGroundState.observeForever(observer) }
    }

    fun destroy() {
        coroutineSupport.launch { AppState.getInstance().backGroundState.removeObserver(observer) }
    }

    fun setOrder(order: HLSCTXPaxOrderEntity) {
        this.order = order
    }

    fun setCollecting(collecting: Boolean) {
        this.collecting = collecting
    }
}
