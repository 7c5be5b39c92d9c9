package com.cytavel.ads.base.http.request.info

/** Where the user is, sent with an ad request: area code, city code, latitude and longitude. */
class GeoInfo {
    var ad: String? = null
    var city: String? = null
    var lat: Double = 0.0
    var lon: Double = 0.0
}
