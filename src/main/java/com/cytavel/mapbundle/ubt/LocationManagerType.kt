package com.cytavel.mapbundle.ubt

/** Which consumer took a location, in the consumption records. */
enum class LocationManagerType { HL_LOCATION_HANDLER, MAP_MY_LOCATION }
