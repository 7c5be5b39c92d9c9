package com.cytavel.atlas.business.push.model.api

/** The push-click call: its action is the one the push names (the converter keeps a set action). */
class NotifyServiceApi {
    var action: String? = null
    var userGuid: String? = null
}
