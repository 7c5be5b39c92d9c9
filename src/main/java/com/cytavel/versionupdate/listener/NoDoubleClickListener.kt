/*
 * Drops clicks unless DoubleTapCheck reports no double tap and more than 500 ms have passed since
 * the last accepted click; the clicks that pass both go to the subclass's onNoDoubleClick.
 */
package com.cytavel.versionupdate.listener

import android.view.View
import com.cytavel.atlas.utils.DoubleTapCheck
import java.util.Calendar

/**
 * 判断不是双击的监听
 */
abstract class NoDoubleClickListener : View.OnClickListener {

    companion object {
        const val MIN_CLICK_DELAY_TIME = 500
    }

    private var lastClickTime: Long = 0
    private val doubleTap = DoubleTapCheck()

    override fun onClick(v: View) {
        val doubleTaped = doubleTap.isNotDoubleTap()
        if (!doubleTaped) {
            return
        }

        val currentTime = Calendar.getInstance().timeInMillis
        // Only accepted clicks reset the timer: with one accepted at 0, a click at 400 is dropped
        // and one at 600 passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onNoDoubleClick(v)
        }
    }

    abstract fun onNoDoubleClick(view: View?)

}
