package com.cytavel.taskcenter.loader.widget

/**
 * Hears the events that a task's card sends (such as its close event) with their params.
 */
interface IOnDSLMediaEventListener {
    fun onDSLEvent(eventName: String, params: Map<*, *>?)
}
