/*
 * Holds one style url with an optional payload, an ordering priority and a reporting session.
 */
package com.cytavel.magiccube

import com.cytavel.magiccube.v2.reports.session.SessionResult

class LoadStyleParams(
    val url: String
){
    var payload: Any? = null
    var priority = 0L       // 优先级
    var session: SessionResult? = null
}
