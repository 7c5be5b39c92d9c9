package com.teldatro.cti.events.model

// 页面事件
fun createPageActionEvent(pageName: String, pageId: String, actionName: String, params: Map<String, Any> = mapOf()): CTIPageActionEvent {
    // Action events set actionName and leave functionName unset, unlike the lifecycle builders
    // below. Params default to an empty map.
    val event = CTIPageActionEvent()
    event.actionName = actionName
    event.functionParams = params
    event.pageId = pageId
    event.pageName = pageName
    return event
}

fun createPageInitEvent(pageName: String, pageId: String, params: Map<String, Any> = mapOf()): CTIPageInitEvent {
    val event = CTIPageInitEvent()
    // Each lifecycle builder stamps its own fixed functionName. Only pageName, pageId and params
    // vary per call.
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
