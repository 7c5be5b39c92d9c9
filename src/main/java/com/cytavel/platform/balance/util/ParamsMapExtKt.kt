package com.cytavel.platform.balance.util

/** The params a DSL call sends, as a map that is empty when the call sent none. */
fun Map<String, Any>?.toParamsMap(): Map<String, Any?> = this?.let { LinkedHashMap<String, Any?>(it) } ?: emptyMap()
