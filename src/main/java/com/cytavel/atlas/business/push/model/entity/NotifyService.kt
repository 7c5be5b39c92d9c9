package com.cytavel.atlas.business.push.model.entity

/** The service a tapped push is reported to: the gateway action to call, for the user it was sent to. */
class NotifyService {
    var action: String? = null
    var userGuid: String? = null
}
