package com.cytavel.hitch.business.model.common

import java.io.Serializable

/**
 * The "more seats" bubble cache kept as JSON in SP: how often the bubble was shown, and when last.
 */
class MoreSeatsCache : Serializable {
    var count: Int = 0
    var timestamp: Long = 0
}
