/*
 * Pairs a track id with its nullable list of raw tracks and a nullable corrected track.
 */
package com.cytavel.map.model.track

import java.util.ArrayList

data class HLTrackWithOrigin(
    /**轨迹id**/
    var trackId: String = "",
    /**原始轨迹**/
    var originTrack: ArrayList<HLTrack>? = null,
    /**纠偏补偿点**/
    var correctedTrack: HLTrack? = null
)
