package com.cytavel.map.model.regeo

/**
 * @property {String} name
 * 社区名称
 * @property {String} type
 * 社区类型
 **/
data class ReGeoNeighborhood (
        var name : String = "",
        var type : String = "",
)
