package com.cytavel.map.model.regeo

/**
 * @property {String} id
 * POI的ID
 * @property {String} name
 * POI名称
 * @property {String} type
 * POI类型
 * @property {String} distance
 * 离坐标点的距离
 * @property {String} location
 * 坐标点
 * @property {String} address
 * POI地址信息
 **/
data class ReGeoPoi (
        var id : String = "",
        var name : String = "",
        var type : String = "",
        var distance : String = "",
        var location : String = "",
        var address : String = "",
)
