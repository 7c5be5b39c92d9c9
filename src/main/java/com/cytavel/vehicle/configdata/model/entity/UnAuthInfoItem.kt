package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 未认证信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UnAuthInfoItem(
    var imageUrl:String = "",
    var mainTitle:String = "",
    var desc:String = "",
    var homePageRevisionImageUrl:String  = ""): Serializable
