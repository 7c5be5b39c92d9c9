/*
 * Wraps HiUBT tracking so that an exception thrown while building or sending an event is printed
 * and swallowed, because the factory is invoked inside the try.
 */
package com.teldatro.cti.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent

const val CODE_0 = 0
const val CODE_1 = 1
const val CODE_2 = 2
const val CODE_3 = 3
fun <T : BaseUbtEvent> sendUbtEvent(f: () -> T) {
    try {
        HiUBT.getInstance().track(f.invoke())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun <T : BasePointUbtEvent> sendPointUbtEvent(f: () -> T) {
    try {
        HiUBT.getInstance().track(f.invoke())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
