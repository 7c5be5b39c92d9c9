package com.cytavel.map.location.amap.model

/** ONCE: a single request; ETERNA: the long-running location. */
enum class HLAmapLocationType { ONCE, ETERNA }
