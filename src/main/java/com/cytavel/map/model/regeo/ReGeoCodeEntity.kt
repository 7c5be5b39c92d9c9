package com.cytavel.map.model.regeo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @property {Int} status
 * 返回结果状态值
 * @property {String} infoCode
 * 返回状态码
 * @property {String} info
 * 返回状态说明
 * @property {ReGeoData} data
 * 逆地理编码数据
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReGeoCodeEntity (
        var status :Int =0,
        var infoCode :String = "",
        var info :String = "",
        var data : ReGeoData?=null,
)
