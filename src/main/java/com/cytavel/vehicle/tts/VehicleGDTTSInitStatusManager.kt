/*
 * Records TTS engine initialization status per NativeNui instance in a thread-safe map keyed by
 * the instance's hashCode string.
 */
package com.cytavel.vehicle.tts

import com.alibaba.idst.nui.NativeNui
import java.util.concurrent.ConcurrentHashMap

internal object VehicleGDTTSInitStatusManager {

    private val mGDTTSInitResult = ConcurrentHashMap<String, Int>() // key:hashcode, 0:成功

    /**
     * True only if a status was recorded for this hashCode and it is 0. Unset instances read as
     * not ready.
     */
    fun ok(nui: NativeNui): Boolean {
        val code = nui.hashCode().toString()
        val result = mGDTTSInitResult[code]
        return result != null && result == 0
    }

    fun set(nui: NativeNui, status: Int) {
        val code = nui.hashCode().toString()
        mGDTTSInitResult[code] = status
    }
}
