/*
 * Orders AOI items by the length of aoiName, so sorting puts the shortest name first.
 */
package com.cytavel.recommend.recommend

import com.amap.api.services.geocoder.AoiItem
import kotlin.comparisons.compareValues

class GeoCoderInfoAoiComparator<T> : Comparator<AoiItem> {

    override fun compare(p0: AoiItem, p1: AoiItem): Int {
        return compareValues(p0.aoiName.length, p1.aoiName.length)
    }

}
