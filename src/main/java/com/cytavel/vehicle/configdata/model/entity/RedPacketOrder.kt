/*
 * Serializable settings for the red-packet order tab: a nullable on/off flag and tab text.
 */
package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RedPacketOrder : Serializable {
    /** 开启/隐藏   如果不显示，则隐藏首冲召回  */
    var flag: Boolean? = null

    /** tab文案  */
    var tabText: String? = null
}
