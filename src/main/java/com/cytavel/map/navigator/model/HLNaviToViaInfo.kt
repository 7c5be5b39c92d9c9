package com.cytavel.map.navigator.model

/**
 * Remaining distance (metres) and time (seconds) to one via point of the route.
 */
class HLNaviToViaInfo {
    var viaIndex: Int = 0

    var distance: Int = 0

    var time: Int = 0
}
