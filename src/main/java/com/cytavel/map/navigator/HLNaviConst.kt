/*
 * Shared constants for the navigator package: three numeric modes, long and short timeouts and
 * intervals in milliseconds, map keys, code strings, a direction value and two road-type labels.
 */
package com.cytavel.map.navigator

object HLNaviConst {

    const val MODE_1 = 1
    const val MODE_2 = 2
    const val MODE_3 = 3
    /**
     * Long values are ten seconds and short values five seconds.
     */
    const val TIMEOUT_LONG_MS = 10000L
    const val TIMEOUT_SHORT_MS = 5000L
    const val INTERVAL_LONG_MS = 10000L
    const val INTERVAL_SHORT_MS = 5000L
    const val PLATFORM_KEY = "platform"
    const val CODE_ONE = "1"
    const val CODE_TWO = "2"
    const val START_SPEEDING_LOC_KEY = "start_speeding_loc"
    const val END_SPEEDING_LOC_KEY = "end_speeding_loc"
    const val CODE_ONE_ALT = "1"
    const val CODE_TWO_ALT = "2"
    const val EMPTY_STRING_P = ""
    const val EMPTY_STRING_Q = ""
    const val EMPTY_STRING_R = ""
    const val DIRECTION_DOWN = "down"
    const val ROAD_MAJOR = "majorRoad"
    const val ROAD_SIDE = "sideRoad"
}
