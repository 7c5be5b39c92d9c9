/*
 * Timestamp, app key, source and signature stay empty until the caller fills them.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class PoiArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    var signature: String = ""
)
