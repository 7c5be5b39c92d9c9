package com.cytavel.map.location.amap.model

/** Key of one business's continuous AMap location. */
data class HLAmapBusinessKey(val business: Int, val businessIdentify: String)
