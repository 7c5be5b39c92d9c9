/*
 * Receives named task events; the default implementation ignores them.
 */
package com.cytavel.taskcenter.loader.listener

interface IOnTaskEventListener {
    fun onTaskEvent(eventName: String, params: Map<*, *>?) {
    }
}
