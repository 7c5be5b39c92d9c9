/*
 * Orders POI items by ascending distance; both items must be non-null, because each is
 * dereferenced with !!.
 */
package com.cytavel.recommend.recommend

import com.cytavel.map.model.poi.HLPoiItem
import kotlin.comparisons.compareValues

class HLPoiItemDistanceComparator<T> : Comparator<HLPoiItem?> {

    override fun compare(p0: HLPoiItem?, p1: HLPoiItem?): Int {
        return compareValues(p0!!.distance, p1!!.distance)
    }

}
