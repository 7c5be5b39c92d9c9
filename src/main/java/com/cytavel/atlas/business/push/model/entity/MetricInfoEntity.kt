package com.cytavel.atlas.business.push.model.entity

/** A push's metric info: the service to tell when the push is tapped. */
class MetricInfoEntity {
    var notifyService: NotifyService? = null
}
