package com.cytavel.map.location.amap.model

/** Which manager consumed a location, in the consumption records. */
enum class HLAmapLocationManagerType(val value: Int) { LOCATION_MANAGER(0), LOCATION_UTILS(1) }
