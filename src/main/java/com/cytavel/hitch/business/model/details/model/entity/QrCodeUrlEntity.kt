package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

//- 二维码获取接口
@JsonIgnoreProperties(ignoreUnknown = true)
data class QrCodeUrlEntity(var qrCodeUrl: String = "") : Serializable
