/*
 * Runs one action on the main thread after a fixed delay, keyed by a single message code so that
 * overlapping triggers share one pending run.
 */
package com.cytavel.hitch.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import kotlin.math.max

/**
 * 在主线程上延迟执行 action 的 Handler
 */
class HLDelayedAction(
  private val delay: Long = 0,
  private val action: () -> Unit
) : Handler(Looper.getMainLooper()) {

  companion object {
    private const val MESSAGE_WHAT = 2184
  }

  fun getDelay() = delay

  fun getAction() = action

  /**
   * @param immediate 是否立即执行，true-如果延迟程序依然在队列中则直接执行并清除延迟消息，false-放到handler队列中执行
   */
  fun trigger(immediate: Boolean = false) {
    if (immediate) {
      removeMessages(MESSAGE_WHAT)
      action.invoke()
    } else if (!hasMessages(MESSAGE_WHAT)) {
      sendEmptyMessageDelayed(MESSAGE_WHAT, max(0L, delay))
    }
  }

  fun cancel() {
    removeMessages(MESSAGE_WHAT)
  }

  override fun handleMessage(msg: Message) {
    if (msg.what == MESSAGE_WHAT) {
      action.invoke()
    }
  }

}
