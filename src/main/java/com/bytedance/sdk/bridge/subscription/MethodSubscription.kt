/*
 * Ties a subscriber object to the info for one bridge method and an optional lifecycle. The
 * constructor is private, so instances come only from the static of factory; active starts true
 * and any caller can change it.
 */
package com.bytedance.sdk.bridge.subscription

import androidx.lifecycle.Lifecycle
import com.bytedance.sdk.bridge.BridgeMethodInfo

/**
 * 方法订阅信息
 *
 * @param subscriber 订阅之后接收指定桥方法事件的对象
 * @param birdgeMethodinfo 桥方法相关信息
 * @param lifecycle  关联的生命周期
 */
class MethodSubscription private constructor(val subscriber: Any,
                                             val birdgeMethodinfo: BridgeMethodInfo,
                                             val lifecycle: Lifecycle?) {
  var active = true

  companion object {
    /**
     * JvmStatic lets Java call MethodSubscription.of directly, without going through Companion.
     */
    @JvmStatic
    fun of(subscriber: Any,
           birdgeMethodinfo: BridgeMethodInfo,
           lifecycle: Lifecycle?) = MethodSubscription(subscriber, birdgeMethodinfo, lifecycle)
  }
}
