package com.cytavel.hitch.utils

import com.cytavel.publicbundle.utils.JsonUtils

/** The map as a JSON object; "{}" when it can't be written. */
fun Map<String, Any?>.toJsonString(): String = JsonUtils.toJson(this) ?: "{}"
