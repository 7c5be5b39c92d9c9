package com.cytavel.hlph.map.fulfill.track.lbs.model.request

import com.cytavel.map.model.net.api.HLDriverTrackRequest
import com.cytavel.map.model.net.api.HLTrackByDriOrderIdRequest

/**
 * The hitch track queries send the map module's track requests (same action and method).
 */
typealias HLPHDriverTrackRequest = HLDriverTrackRequest

typealias HLPHTrackByDriOrderIdRequest = HLTrackByDriOrderIdRequest
