/*
 * Returns the same shared SparrowEventHandler through three interfaces. Registering a sinker or
 * channel through one holder therefore changes what the EventInvoker sends to.
 */
package com.cytavel.sparrow_event

import com.cytavel.sparrow_event.impl.SparrowEventHandler
import com.cytavel.sparrow_event.interfaces.EventInvoker
import com.cytavel.sparrow_event.interfaces.EventSinkerHolder
import com.cytavel.sparrow_event.interfaces.MethodChannelHolder

class SparrowEvent {
    companion object {
        @JvmStatic
        fun getEventInvoker(): EventInvoker {
            return SparrowEventHandler.getSynchronizedInstance()
        }

        @JvmStatic
        fun getEventSinkerHolder(): EventSinkerHolder {
            return SparrowEventHandler.getSynchronizedInstance()
        }

        @JvmStatic
        fun getMethodChannelHolder(): MethodChannelHolder {
            return SparrowEventHandler.getSynchronizedInstance()
        }

    }

}
