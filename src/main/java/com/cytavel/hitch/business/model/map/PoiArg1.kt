/*
 * Four string fields: timestamp, appKey, src and signature, each defaulting to empty.
 */
package com.cytavel.hitch.business.model.map

data class PoiArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    var signature: String = ""
)
