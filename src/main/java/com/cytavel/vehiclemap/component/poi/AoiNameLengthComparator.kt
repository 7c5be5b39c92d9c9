/*
 * Orders AoiItem values by aoiName length, shortest first; each T is cast to AoiItem at every
 * compare.
 */
package com.cytavel.vehiclemap.component.poi

import com.amap.api.services.geocoder.AoiItem

class AoiNameLengthComparator<T> : Comparator<T> {

override fun compare(o1: T, o2: T): Int {
  return ((o1 as AoiItem).aoiName.length).compareTo((o2 as AoiItem).aoiName.length)
}
}
