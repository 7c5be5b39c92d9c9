/*
 * Declares a check of whether two string coordinate pairs exceed a distance limit.
 */
package com.cytavel.routerprotocol.service.express.services

import kotlin.Pair

/**
 * Returns the over-limit flag paired with a string.
 */
interface IAddressService {

    //寄件地址和收件地址距离是否超出限制
    fun isOverDistance(sendLon: String,
                       sendLat: String,
                       receiveLon: String,
                       receiveLat: String): Pair<Boolean,String>
}
