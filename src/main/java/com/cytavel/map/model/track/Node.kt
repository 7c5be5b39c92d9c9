/*
 * A map node with latitude, longitude and a string id.
 */
package com.cytavel.map.model.track

data class Node(
    /**
     * 纬度
     */
    var lat: Double = 0.0,
    /**
     * 经度
     */
    var lng: Double = 0.0,
    var id: String = ""
)
