package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机待出行的弹窗
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverDetailPopUpInfo(
    var title: String = "",
    var subTitle: String = "",
    var buttonText: String = ""
) : Serializable
