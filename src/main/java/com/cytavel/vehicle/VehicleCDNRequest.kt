package com.cytavel.vehicle

/**
 * A config fetch: [dynamicAction] is asked first; [originAction], when not empty, is the fallback.
 * [params] go into the request body.
 */
class VehicleCDNRequest(
    val originAction: String,
    val dynamicAction: String,
    val params: Map<String, Any?> = emptyMap()
)
