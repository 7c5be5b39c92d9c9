package com.cytavel.map.location.amap.model

enum class HLAmapLocationConsumeType(val value: Int) { ONCE(0), CONTINUOUS(1) }
