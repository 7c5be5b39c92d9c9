package com.cytavel.abtest.core.config

/** The current location, read each time a request is built. */
interface IABTestLocationInfo {
    fun getAdCode(): String?
    fun getCityCode(): String?
    fun getLatitude(): Double
    fun getLongitude(): Double
}
