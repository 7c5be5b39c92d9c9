/*
 * Wraps a track key and parameter key in @ signs, giving one lookup key.
 */
package com.teldatro.cti.ubt.autotrack

object AutoTrackUtils {

    fun buildTrackKey(trackKey: String, trackParamsKey: String): String {
        return "@$trackKey$trackParamsKey@"
    }
    
}
