/*
 * Carries a response code, an rt value and a message, all defaulted.
 */
package com.cytavel.map.model.poi

data class HLUbtPoiResponse(
    var responseCode: Int = 0,
    var rt: Long = 0L,
    var responseMsg: String = "",
)
