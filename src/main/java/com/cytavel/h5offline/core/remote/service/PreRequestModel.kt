/*
 * Mutable, all-nullable holder for a request's url, method, header and body strings, plus a nested
 * key/value Header type.
 */
package com.cytavel.h5offline.core.remote.service

data class PreRequestModel(
    var url: String? = null,
    var method: String? = null,
    var header: String? = null,
    var body: String? = null,
) {
    data class Header(
        var key: String? = null,
        var value: String? = null,
    )
}
