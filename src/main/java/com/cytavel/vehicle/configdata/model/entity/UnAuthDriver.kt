package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable
import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 驾驶证未授权实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UnAuthDriver(
        var unAuthInfoList:ArrayList<UnAuthInfoItem>? = null,
        var buttonStr:String = ""):Serializable
