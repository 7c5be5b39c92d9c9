package com.cytavel.map.location.tencent.model

data class HLLatLng(val latitude: Double, val longitude: Double)
