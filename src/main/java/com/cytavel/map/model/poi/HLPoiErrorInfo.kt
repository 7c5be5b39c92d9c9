/*
 * Holds a POI error as a numeric code and a message.
 */
package com.cytavel.map.model.poi

class HLPoiErrorInfo(code: Int, msg: String) {
    var errorMsg = ""
    var errorCode = code

    init {
        errorMsg = msg
    }
}
