/*
 * Counts down totalTime ms for one floating-window message and reports the result through
 * DeferredCancellableTaskCallback. When finishTask arrives before untilCancelThreshold ms have
 * passed, it only sets cancelRequested, and a later one-second tick fires onCancelReached once the
 * threshold is crossed. The init block builds the timer, but counting starts only with startTimer.
 */
package com.cytavel.hitch.business.floatwindow

import android.os.CountDownTimer
import com.cytavel.hitch.business.floatwindow.model.HitchFloatingWindowMsg

/**
 * 可延迟取消的定时任务
 * 
 * 特性：
 * 1. 请求完成时若未到达取消阈值，不会立即结束，而是等待倒计时经过阈值后才执行回调
 * 2. 支持在等待期间强制停止
 * 3. 倒计时正常结束执行 onTimeout
 * 4. 达到取消阈值后执行 onCancelReached
 * 5. 强制停止执行 onStopped
 */
class DeferredCancellableTask(
  val msg: HitchFloatingWindowMsg,
  private val totalTime: Long,
  private val untilCancelThreshold: Long,
  private val callback: DeferredCancellableTaskCallback
) {
  private var timer: CountDownTimer? = null
  private var finished = false            // 是否已结束（已执行过 onCancelReached 或 onTimeout）
  var cancelRequested = false             // 是否已请求完成但尚未到达取消阈值
    private set
  private var stopped = false             // 是否被强制停止
  private var aborted = false             // 是否被外部中断
  /**
   * Despite the name, this holds the remaining ms from the last tick. It starts at totalTime, so
   * time passed reads as 0 before the first tick.
   */
  private var elapsed: Long = totalTime   // 倒计时剩余时间（毫秒）
  private var returnMsg = true            // 在完成任务时是否返回消息

  init {
    createTimer(totalTime)
  }

  /**
   * 任务回调
   */
  interface DeferredCancellableTaskCallback {
    /**
     * 倒计时正常结束（等待时间不足，直接超时）
     */
    fun onTimeout(msg: HitchFloatingWindowMsg?)
    
    /**
     * 到达取消阈值后执行
     * 这是任务正常取消的回调，return2DispatchMsg 表示最终应该返回的消息（可能为 null）
     */
    fun onCancelReached(return2DispatchMsg: HitchFloatingWindowMsg?)
    /**
     * 强制停止
     */
    fun onStopped(msg: HitchFloatingWindowMsg?)
  }

  /**
   * 完成任务
   * @param returnMsg: 是否返回消息
   */
  fun finishTask(returnMsg: Boolean = true) {
    if (stopped || finished || aborted) {
      return
    }
    // The flag is stored so that onTimeout and onStopped also honor the latest choice.
    this.returnMsg = returnMsg
    // 检查是否已到达取消阈值
    val currentElapsed = totalTime - elapsed
    // Example: totalTime 10000 and threshold 3000. A tick reporting 8000 gives 2000 passed, so the
    // finish is deferred. Passed time only updates per tick, so it can lag by up to a second.
    if (currentElapsed >= untilCancelThreshold) {
      // 到达阈值，直接执行 onCancelReached
      timer?.cancel()
      finished = true
      callback.onCancelReached(if (returnMsg) msg else null)
    } else {
      // 总时间 - 当前时间 < 最小取消时间，表示未达到取消阈值，需要等待
      cancelRequested = true
    }
  }
  
  /**
   * 创建CountTimer
   * @param time: 剩余时间
   */
  fun createTimer(time: Long) {
    // The threshold is checked only on these one-second ticks.
    timer = object : CountDownTimer(time, 1000) {
      override fun onFinish() {
        // 倒计时正常结束且未执行过 onCancelReached，执行 onTimeout
        if (!stopped && !aborted && !finished) {
          // If a deferred finish never reached the threshold before the end, this reports a
          // timeout instead.
          callback.onTimeout(if (returnMsg) msg else null)
        }
        finished = true
      }
      
      override fun onTick(millisUntilFinished: Long) {
        elapsed = millisUntilFinished
        if (stopped || finished || aborted) {
          return
        }
        
        // 检查是否收到了完成请求，并且已到达阈值
        if (cancelRequested) {
          val currentElapsed = totalTime - millisUntilFinished
          if (currentElapsed >= untilCancelThreshold) {
            // 已到达阈值，执行 onCancelReached
            finished = true
            // Cancelling here suppresses further ticks and onFinish.
            cancel()
            callback.onCancelReached(if (returnMsg) msg else null)
          }
        }
      }
    }
  }
  
  /**
   * 强制停止，不管是否已到达取消阈值
   */
  fun stop() {
    // Unlike finishTask, this checks no earlier state, so onStopped is reported on every call.
    stopped = true
    timer?.cancel()
    callback.onStopped(if (returnMsg) msg else null)
  }
  
  /**
   * 开始倒计时
   */
  fun startTimer() {
    timer?.start()
  }
}
