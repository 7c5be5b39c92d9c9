package com.cytavel.facebundle.model

import java.io.Serializable

/**
 * What a finished verification hands back to its caller: data is the provider's result token,
 * which the callers pass on (to the page, to the event bus) as it is.
 */
data class AuthSuccessData(var data: String? = null) : Serializable
