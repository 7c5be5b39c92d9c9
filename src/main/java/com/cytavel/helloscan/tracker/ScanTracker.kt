/*
 * Records one scan session. The constructor stamps startTime, recordPoint and the mark methods
 * append labelled points to a shared path and store timestamps, and report packs the path and
 * three durations into one event for HiUBT. The path is never cleared, so each report carries
 * everything recorded since construction.
 */
package com.cytavel.helloscan.tracker

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

class ScanTracker {

    companion object {
        const val SCAN_PROCESS_PATH = "scan_process_path"
        const val SCAN_EXCEPTION = "scan_exception"

        const val NEW_SCAN_PATH = "newScanPath"
        const val INIT_VIEW = "initView"
        const val CREATE = "create"
        const val SCAN_READY = "scanReady"
        const val L_RESUME = "lResume"
        const val L_PAUSE = "lPause"
        const val L_START = "lStart"
        const val L_STOP = "lStop"
        const val SWITCH_LIGHT = "switchLight"
        const val ADD_REMOTE_VIEW_FINISH = "addRemoteViewFinish"
        const val RESULT = "result"
        const val P_START = "pStart"
        const val P_GRANT = "pGrant"
        const val P_GRANT_EXCEPTION = "pGrantException"
        const val P_DENY = "pDeny"
        const val P_DENY_EXCEPTION = "pDenyException"
        const val P_BACK_FROM_SETTING = "pBackFromSetting"
        const val SCAN_ERROR = "scanError"

    }

    /**
     * Zero means not yet marked; report then gives 0 for any duration that depends on it.
     */
    private var readyTime = 0L
    private var scanTime = 0L
    private var focusTime = 0L
    private val startTime = System.currentTimeMillis()
    private val processPath = StringBuilder()

    fun markStart(){
        HiLogger.log("newScanPath","-scan_tracker markStart")

        recordPoint(INIT_VIEW)
    }

    /**
     * Writes point, then, if any results were passed, '>' and the non-null ones joined by ':',
     * then ';'. The index counts nulls too, so ("x", null, "b") gives "x>:b;" and ("x", "a", null,
     * "b") gives "x>a:b;".
     */
    fun recordPoint(point:String, vararg result:String?){
        processPath.append(point)
        if (result.isNotEmpty()){
            processPath.append(">")
            var index = 0
            result.forEach {item->
                index ++
                if (item!=null){
                    if (index > 1){
                        processPath.append(":")
                    }
                    processPath.append(item)
                }
            }
        }
        processPath.append(";")
    }

    fun markWindowFocus(isFocus:Boolean){
        // Only the first focus gain is kept; later gains and focus losses are ignored.
        if (isFocus && 0L==focusTime){
            focusTime = System.currentTimeMillis()
        }
    }

    fun markReady(){
        readyTime = System.currentTimeMillis()
        recordPoint(SCAN_READY)
    }

    fun markScanned(){
        scanTime = System.currentTimeMillis()
    }

    fun report(){
        val ubt = HiUBT.getInstance()
        val event = BasePointUbtEvent(NEW_SCAN_PATH, SCAN_PROCESS_PATH)
        event.putParam("process_path",processPath.toString())
        // With a start of 1000 and a ready time of 1300, readyDuration is "300"; scanDuration
        // below runs from the ready time, not the start.
        event.putParam("readyDuration",(if (startTime>0 && readyTime>0) readyTime-startTime else 0).toString())
        event.putParam("scanDuration",(if (readyTime>0 && scanTime>0) scanTime-readyTime else 0).toString())
        event.putParam("widowFocusDuration",(if (startTime>0 && focusTime>0) focusTime-startTime else 0).toString())
        ubt.track(event)
    }

}
