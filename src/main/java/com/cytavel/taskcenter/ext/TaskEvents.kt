/*
 * Holds the event name string used for close events.
 */
package com.cytavel.taskcenter.ext

object TaskEvents {
    const val closeEventName = "onCloseEvent"
}
