package com.cytavel.recommend.inter

import com.cytavel.recommend.model.AreaInfo

/**
 * Told the areas (AOI storeys) around the map centre, and the one selected.
 */
interface OnAreaChangedListener {
    fun onAreaListChanged(areaInfo: List<AreaInfo>?)

    fun onAreaSelected(areaInfo: AreaInfo?)
}
