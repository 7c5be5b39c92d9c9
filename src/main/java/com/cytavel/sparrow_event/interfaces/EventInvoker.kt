/*
 * Declares the sending side: fire named events, and call named methods either with or without a
 * callback for the result.
 */
package com.cytavel.sparrow_event.interfaces

import java.io.Serializable

/**
 * 事件发送工具
 * 1、发送event
 * 2、发送invokeMethod
 */
interface EventInvoker {

    fun invokeMethod(methodName: String, params: Map<String, Serializable>, result: CallbackResult)

    fun sendEvent(name: String, params: Map<String, Serializable>): Boolean

    fun invokeMethodWithoutResult(methodName: String, params: Map<String, Serializable>)

}
