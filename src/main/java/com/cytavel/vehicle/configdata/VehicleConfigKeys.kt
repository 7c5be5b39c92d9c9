/*
 * Holds string constants for business type names, a log tag, city-open configuration keys and an
 * insurance article page address.
 */
package com.cytavel.vehicle.configdata

object VehicleConfigKeys {

    const val BUSINESS_HITCH = "hitch"
    const val BUSINESS_EXPRESS = "express"
    const val BUSINESS_ECONOMIC = "economic"

    const val TAG = "hitchcc"

    const val CITYOPEN_KEY_EXPRESS = "deliver.open.city"
    const val CITYOPEN_KEY_ECONOMIC = "economic.open.city"


    const val EXPRESS_INSURANCE = "https://m.app.example/ebike-h5/latest/article.html?guid=a5d11c180b304a369138629fc3a3f175"
}
