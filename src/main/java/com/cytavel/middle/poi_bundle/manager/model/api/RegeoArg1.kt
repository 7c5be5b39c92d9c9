/*
 * Groups four string values for a request, each defaulting to empty.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RegeoArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    var signature: String = ""
)
