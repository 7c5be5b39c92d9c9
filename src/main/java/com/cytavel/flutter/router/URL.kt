/*
 * Serializable route target: a host plus its own HashMap copy of params.
 */
package com.cytavel.flutter.router

import java.io.Serializable

class URL @JvmOverloads constructor(
    val host: String,
    params: MutableMap<String, Any> = mutableMapOf()
) : Serializable {
    val params = HashMap(params)
}
