package com.cytavel.hlph.map.fulfill.track.lbs.model.response

import com.cytavel.map.model.track.DriverTrackEntity
import com.cytavel.map.model.track.HLTrackByDriOrderIdEntity

/**
 * The hitch track queries answer with the map module's track entities.
 */
typealias HLPHDriverTrackEntity = DriverTrackEntity

typealias HLPHTrackByDriOrderIdEntity = HLTrackByDriOrderIdEntity
