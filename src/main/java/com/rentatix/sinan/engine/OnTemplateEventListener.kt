package com.rentatix.sinan.engine

/** Receives the events a template view raises, such as a survey's submit; true when handled. */
open class OnTemplateEventListener {
    open fun onTemplateEvent(event: Map<String, Any>): Boolean = false
}
