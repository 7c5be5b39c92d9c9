/*
 * Holds a route's distance in meters and duration in seconds, with whole minutes rounded up.
 */
package com.cytavel.mapbundle.routesearch.entity

import kotlin.math.ceil

/**
 * @description 路线搜索结果
 */
class SearchResult {
    /** 距离，单位米 */
    var distance = 0f

    /** 时间，单位秒 */
    var duration = 0L

    /** 时间，单位分钟 */
    val durationMin: Long
        get() {
            // Rounds up, so 61 seconds gives 2 and 0 gives 0.
            return ceil(duration / 60f).toLong()
        }
}
