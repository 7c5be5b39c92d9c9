/*
 * Keeps a shared map from a tid to a callback and a holder count: acquire raises the count,
 * dispatch calls the callback with the state and an AutonymInfo built from certifyId, and release
 * lowers the count.
 */
package com.cytavel.userbundle.business.autonym.utils

import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import java.util.concurrent.atomic.AtomicInteger

class AutonymUtil {

    companion object {

        /**
         * Null until ensureCallbacks first runs, and reset to null when release empties it; no
         * method here adds an entry.
         */
        var callbacks: HashMap<String, Pair<(Int, AutonymInfo) -> Unit, AtomicInteger>>? = null

        @JvmStatic
        fun acquire(tid: String?) {
            tid?.apply {
                ensureCallbacks()
                // A tid without an entry is ignored, not registered.
                callbacks!![this]?.apply {
                    (second as AtomicInteger).incrementAndGet()
                }
            }
        }

        @JvmStatic
        fun dispatch(tid: String?, state: Int, certifyId: Int) {
            tid?.apply {
                ensureCallbacks()
                callbacks!![this]?.apply {
                    (first as ((Int, AutonymInfo) -> Unit)?)?.invoke(state, AutonymInfo(certifyId))
                }
            }
        }

        fun ensureCallbacks() {
            if (callbacks == null) {
                callbacks = HashMap()
            }
        }

        @JvmStatic
        fun release(tid: String?) {
            tid?.apply {
                ensureCallbacks()
                callbacks!![this]?.apply {
                    // drop the entry once the last holder has released it
                    if ((second as AtomicInteger).decrementAndGet() == 0) {
                        callbacks!!.remove(tid)
                        // Because of this reset, each method calls ensureCallbacks before touching
                        // the map.
                        if(callbacks!!.size==0){
                            callbacks = null
                        }
                    }
                }
            }
        }
    }
}
