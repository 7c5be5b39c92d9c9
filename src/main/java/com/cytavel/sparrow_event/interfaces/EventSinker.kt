/*
 * Receives each event as one map of serializable values.
 */
package com.cytavel.sparrow_event.interfaces

import java.io.Serializable

interface EventSinker {

    fun success(data: Map<String, Serializable>)
}
