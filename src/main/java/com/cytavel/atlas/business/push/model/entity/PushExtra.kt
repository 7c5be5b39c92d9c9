package com.cytavel.atlas.business.push.model.entity

/** A push message's extra data: its id, and its metric info as a JSON string (see [MetricInfoEntity]). */
class PushExtra {
    var msg_id: String? = null
    var metric_info: String? = null
}
