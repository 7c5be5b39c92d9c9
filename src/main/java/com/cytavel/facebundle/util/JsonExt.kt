package com.cytavel.facebundle.util

import com.cytavel.publicbundle.utils.JsonUtils

/** The map as a JSON object string, for UBT values that are sent as text. */
fun Map<String, Any?>.toJsonString(): String = JsonUtils.toJson(this) ?: "{}"
