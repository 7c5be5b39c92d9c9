package com.cytavel.networking.http.core

/**
 * Base of the request models. Fields left null are not serialized, so SignConverter fills them
 * from the AuthInfoProvider.
 */
open class BaseApiModel {
    var token: String? = null
    var clientId: String? = null
}
