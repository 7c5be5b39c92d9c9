/*
 * Holds a business-area name and its category as two mutable strings that default to empty.
 */
package com.cytavel.map.model.geo

data class GeoNeighborhood(

    /**
     * 商圈名称
     */
    var name: String = "",

    /**
     * 类别
     */
    var type: String = "")
