/*
 * Holds the tracks returned by an id query, each paired with its origin data; the list starts
 * empty.
 */
package com.cytavel.map.model.track

import java.util.ArrayList

data class HLTrackByIdData(
    var tracks: ArrayList<HLTrackWithOrigin> = arrayListOf()
)
