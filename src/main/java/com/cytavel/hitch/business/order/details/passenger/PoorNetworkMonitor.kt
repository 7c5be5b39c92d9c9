package com.cytavel.hitch.business.order.details.passenger

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser
import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Watches the app's network state while the map follows the driver's live position (the order
 * needs the driver position synced and is in statuses 30 to 50). When the network drops it asks
 * the map for its error tip; when the network comes back, or the order no longer follows the
 * driver, the tip is hidden, as a recovery only in the first case. Listens until release or the
 * owner's destruction.
 */
class PoorNetworkMonitor(
    private val scope: CoroutineScope,
    owner: LifecycleOwner,
    private val callback: ErrorTipCallback
) {

    interface ErrorTipCallback {
        fun showErrorTip(tip: String?)
        fun hideErrorTip(isNetWorkRecovery: Boolean)
        fun registerErrorTipListener()
        fun unregisterErrorTipListener()
    }

    private var order: PassengerOrderDetail? = null
    private var online = true
    private var tipShown = false
    private var released = false

    private val netListener = object : IActionBusSubjecter {
        override fun notifyLoginStateChange(isLogin: Boolean) {
        }

        override fun notifyNetChange(connect: Boolean) {
            scope.launch(Dispatchers.Main) {
                online = connect
                update()
            }
        }
    }

    init {
        ActionBusProcesser.getInstance().register(netListener)
        callback.registerErrorTipListener()
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                release()
            }
        })
    }

    /** Called with the current order whenever the driver-position sync state changes. */
    fun onSyncDriverPositionChanged(detail: PassengerOrderDetail?) {
        order = detail
        update()
    }

    fun currentOrderGuid(): String? = order?.orderGuid

    /** The map reports the tip on screen; it stays counted as shown until it is hidden here. */
    fun onErrorTipVisible() {
        tipShown = true
    }

    fun release() {
        if (released) return
        released = true
        ActionBusProcesser.getInstance().unregister(netListener)
        callback.unregisterErrorTipListener()
    }

    private fun update() {
        if (released) return
        val followsDriver = order?.let { it.needSyncDriverPosition && it.status in 30..50 } == true
        if (followsDriver && !online) {
            if (!tipShown) {
                tipShown = true
                callback.showErrorTip(POOR_NETWORK_TIP)
            }
        } else if (tipShown) {
            tipShown = false
            callback.hideErrorTip(online)
        }
    }

    private companion object {
        const val POOR_NETWORK_TIP = "当前网络不佳，司机位置可能更新不及时"
    }
}
