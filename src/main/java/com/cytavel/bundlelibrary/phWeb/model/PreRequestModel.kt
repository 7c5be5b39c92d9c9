/*
 * Describes one pre-request entry as nullable strings, plus a key/value pair type for headers.
 */
package com.cytavel.bundlelibrary.phWeb.model

data class PreRequestModel(
    var url: String? = null,
    var method: String? = null,
    var header: String? = null,
    var body: String? = null
) {
    data class Header(
        var key: String? = null,
        var value: String? = null
    )
}
