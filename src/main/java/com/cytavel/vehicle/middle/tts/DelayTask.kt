/*
 * TimerTask that runs its block once, then cancels its own Timer.
 */
package com.cytavel.vehicle.middle.tts

import java.util.Timer
import java.util.TimerTask

class DelayTask(private val timer: Timer, private val block: ()-> Unit): TimerTask() {
    override fun run() {
        block.invoke()
        timer.cancel()
    }
}
