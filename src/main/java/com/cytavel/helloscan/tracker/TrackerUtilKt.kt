/*
 * Each call builds one BasePointUbtEvent under SCAN_PROCESS_PATH and passes it to HiUBT's track; a
 * null message adds no message param.
 */
@file:JvmName("TrackerUtilKt")

package com.cytavel.helloscan.tracker

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

fun trackException(exceptionPoint:String, message:String?=null){
    val ubt = HiUBT.getInstance()
    // The point goes into a param here, while trackEvent passes it as the constructor's first
    // argument.
    val event = BasePointUbtEvent(ScanTracker.SCAN_EXCEPTION, ScanTracker.SCAN_PROCESS_PATH)
    event.putParam("point",exceptionPoint)
    if (message!=null){
        event.putParam("message",message)
    }
    ubt.track(event)
}

fun trackEvent(point:String, message:String?=null){
    val ubt = HiUBT.getInstance()
    val event = BasePointUbtEvent(point, ScanTracker.SCAN_PROCESS_PATH)
    if (message!=null){
        event.putParam("message",message)
    }
    ubt.track(event)
}
