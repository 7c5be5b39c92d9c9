/*
 * One result entry: a formatted address, its components and a list of RegeoPois.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import java.util.ArrayList

data class RegeoCode(
    var formattedAddress: String = "",
    var addressComponent: RegeoAddress? = null,
    var pois: ArrayList<RegeoPois> = arrayListOf()
)
