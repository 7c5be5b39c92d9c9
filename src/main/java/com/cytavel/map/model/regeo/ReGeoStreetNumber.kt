package com.cytavel.map.model.regeo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @property {String} street
 * 街道名称
 * @property {String} number
 * 门牌号
 * @property {String} direction
 * 方向
 * @property {String} distance
 * 离坐标点的距离
 * @property {String} location
 * 坐标点
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReGeoStreetNumber (
        var street : String = "",
        var number : String = "",
        var direction : String = "",
        var distance : String = "",
        var location : String = "",
)
