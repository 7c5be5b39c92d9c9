/*
 * Holds only a subscriber and is made through the static of factory; lifecycle is fixed at null
 * and active starts true.
 */
package com.bytedance.sdk.bridge.subscription

import androidx.lifecycle.Lifecycle

class SimpleSubscription private constructor(val subscriber: Any) {
  val lifecycle: Lifecycle? = null
  private var active = true

  companion object {
    @JvmStatic
    fun of(subscriber: Any): SimpleSubscription {
      val subscription = SimpleSubscription(subscriber)
      return subscription
    }
  }
}
