/*
 * One-shot value holder used by EBikeLifecycleEventObserver to deliver each posted event once.
 */
package com.cytavel.ebike.vvm.modelcontrol

/**
 *  定义一个一次性数据包装类，在这个类中，当数据不被处理的时候，只会向订阅方传送一次
 *  避免LiveData重复推送的逻辑
 */
open class EBikeNotifyEvent<out T: Any?>(private val content: T) {

    var handled = false

    /**
     * handled is a public var, so setting it back to false makes the content readable again.
     */
    fun getContentIfNotHandled(): T? = if (handled) null else {
        handled = true
        content
    }
}
