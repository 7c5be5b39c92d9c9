package com.cytavel.hlph.map.usergrowth.recommend.model

/** A recommended pick-up area around the map centre; selectArea picks one by [areaId]. */
class HLPHAreaInfo(val areaId: String? = null)
