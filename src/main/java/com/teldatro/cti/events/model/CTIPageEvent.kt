/*
 * Function event aimed at a page: pageId identifies the page instance and pageName is another view
 * of targetName. The top-level create functions build the page action, init, change and dispose
 * events, each setting a fixed function name (or the action name) plus params, id and name.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIPageEvent : CTIFunctionEvent() {
    var pageId: String = ""
    // The page name is stored as the target name.
    var pageName: String
        set(value) {
            // No backing field; writing pageName overwrites targetName, and in JSON carrying both
            // keys the one read last wins.
            targetName = value
        }
        get() = targetName

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIPageEvent

        if (pageId != other.pageId) return false
        // Repeats the inherited targetName check, since pageName reads the same value.
        if (pageName != other.pageName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + pageId.hashCode()
        result = 31 * result + pageName.hashCode()
        return result
    }


}


// 页面事件
fun createPageActionEvent(pageName: String, pageId: String, actionName: String, params: Map<String, Any> = mapOf()): CTIPageActionEvent {
    val event = CTIPageActionEvent()
    // Goes through the actionName setter, which also fills functionName.
    event.actionName = actionName
    event.functionParams = params
    event.pageId = pageId
    event.pageName = pageName
    return event
}

fun createPageInitEvent(pageName: String, pageId: String, params: Map<String, Any> = mapOf()): CTIPageInitEvent {
    val event = CTIPageInitEvent()
    // Same steps as the action event, with a fixed function name in place of the action name.
    event.functionName = "PageInitFunction"
    event.functionParams = params
    event.pageId = pageId
    event.pageName = pageName
    return event
}

fun createPageChangeEvent(pageName: String, pageId: String, params: Map<String, Any> = mapOf()): CTIPageChangeEvent {
    val event = CTIPageChangeEvent()
    event.functionName = "PageChangeFunction"
    event.functionParams = params
    event.pageId = pageId
    event.pageName = pageName
    return event
}

fun createPageDisposeEvent(pageName: String, pageId: String, params: Map<String, Any> = mapOf()): CTIPageDisposeEvent {
    val event = CTIPageDisposeEvent()
    event.functionName = "PageDisposeFunction"
    event.functionParams = params
    event.pageId = pageId
    event.pageName = pageName
    return event
}
