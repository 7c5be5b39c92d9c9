/*
 * Samples analytics events: each call draws a number from 0 to range inclusive and tracks the
 * event only when the number does not exceed threshold.
 */
package com.cytavel.map.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import java.util.Random

object MapRandomUbtTrackUtils {

  /**
   * 随机上报Ubt
   */
  fun trackRandomly(event: BasePointUbtEvent, threshold: Int = 1, range: Int = 100) {
    if (threshold > range) {
      return
    }
    try {
      // With the defaults, nextInt(101) yields 0..100 and only 0 and 1 pass, so about 2 in 101
      // calls are tracked; a negative threshold never tracks.
      val rand = Random().nextInt(range + 1)
      if (rand <= threshold) {
        HiUBT.getInstance().track(event)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * 随机上报Ubt
   */
  fun trackRandomly(event: BaseUbtEvent, threshold: Int = 1, range: Int = 100) {
    if (threshold > range) {
      return
    }
    try {
      val rand = Random().nextInt(range + 1)
      if (rand <= threshold) {
        HiUBT.getInstance().track(event)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

}
