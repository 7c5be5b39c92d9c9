package com.cytavel.map.navigator.model

/**
 * Traffic state of one stretch of the navigation path: the link it starts at, its congestion
 * status and its length in metres.
 */
class HLTrafficStatus {
    var linkIndex: Int = 0

    var status: Int = 0

    var length: Int = 0
}
