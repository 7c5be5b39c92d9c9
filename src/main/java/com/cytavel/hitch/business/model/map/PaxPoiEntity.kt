/*
 * Pairs an order id with a passenger address to mark on the map, plus label text and an order
 * status that defaults to -1.
 */
package com.cytavel.hitch.business.model.map

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

/**
 * 乘客起点和终点需要在地图上要标记的位置和地址
 */
class PaxPoiEntity(val orderId: String, val address: HitchRouteAddr?, val markText: String, val orderStatus: Int = -1) {

    /**
     * With a null address, lon, lat and shortAddr each print as "null" because of the safe calls,
     * so this never throws.
     */
    override fun toString(): String {
        return "orderId:" + orderId +
                ", lon: " + address?.lon +
                ", lat: " + address?.lat +
                ", shortAddr: " + address?.shortAddr +
                ", markText: " + markText +
                ", orderStatus: " + orderStatus
    }
}
