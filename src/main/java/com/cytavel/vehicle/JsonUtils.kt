/*
 * Keeps one lazily created Jackson ObjectMapper available through a single shared object.
 */
package com.cytavel.vehicle

import org.codehaus.jackson.map.ObjectMapper

object JsonUtils {
    val mapper by lazy {
        ObjectMapper()
    }
}
