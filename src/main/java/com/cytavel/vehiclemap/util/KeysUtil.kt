package com.cytavel.vehiclemap.util

/**
 * The map service's key pair (app key, secret key) for a map business code, by the same codes
 * MapUtils keys its requests with: 1 hitch, 2 eco; any other code takes the default pair.
 */
object KeysUtil {
    fun getKeys(mapBusiness: Int): Pair<String, String> =
        MapUtils.getAppKey(mapBusiness.toString()) to MapUtils.getSecretKey(mapBusiness.toString())
}
