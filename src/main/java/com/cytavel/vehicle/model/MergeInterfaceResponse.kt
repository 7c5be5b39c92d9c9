/*
 * Immutable pairing of an action key with a HiResponse; both have default values.
 */
package com.cytavel.vehicle.model

import com.cytavel.networking.http.core.HiResponse

data class MergeInterfaceResponse(
    val actionKey: String = "",
    val response: HiResponse<Any> = HiResponse()
)
