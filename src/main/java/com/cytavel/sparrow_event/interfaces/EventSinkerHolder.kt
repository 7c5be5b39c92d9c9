/*
 * Lets a receiver attach or detach the single event sinker.
 */
package com.cytavel.sparrow_event.interfaces

interface EventSinkerHolder {

    /**
     * 注册
     */
    fun registerEventSinker(eventSinker: EventSinker)

    fun clearEventSinker()
}
