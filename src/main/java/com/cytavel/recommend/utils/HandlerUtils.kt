/*
 * Runs a Runnable on the main thread: directly when the caller is already on it, otherwise posted
 * to a main-looper Handler.
 */
package com.cytavel.recommend.utils

import android.os.Handler
import android.os.Looper

object HandlerUtils {

  private val mainHandler = Handler(Looper.getMainLooper())

  fun runOnMainThread(runnable: Runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run()
    } else {
      mainHandler.post(runnable)
    }
  }
}
