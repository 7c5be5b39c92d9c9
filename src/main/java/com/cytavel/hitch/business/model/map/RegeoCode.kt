/*
 * One result entry, with a formatted address, an optional address component and a list of points
 * of interest that starts empty.
 */
package com.cytavel.hitch.business.model.map

import java.util.ArrayList

data class RegeoCode(
        var formattedAddress: String = "",
        var addressComponent: RegeoAddress? = null,
        var pois: ArrayList<RegeoPois> = ArrayList()
)
