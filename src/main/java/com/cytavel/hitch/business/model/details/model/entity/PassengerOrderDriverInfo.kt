/*
 * Driver details on a passenger order, read by Jackson with unknown fields ignored, plus the
 * order-count label built from the driver's counts and an optional cap.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PassengerOrderDriverInfo(
    var driverId: String = "",
    var driverGuid: String = "",
    var driverUserGuid: String = "",
    var name: String = "",
    var sex: Int = 0,
    var avatar: String = "",
    var avatarIndex: Int = 0,
    var rating: String = "",
    var vehicleModelName: String = "",
    var vehicleColor: String = "",
    var vehiclePlateNum: String = "",
    var orderTimes: Int = 0
) : Serializable {
    // 车主接单数
    var finishOrderTimes: Int? = null
    // 接单数配置值，为空时取全局配置
    var finishOrderTimesConfig: Int? = null

    // 展示的接单数
    fun computeShowOrderTimes(): String = this.finishOrderTimes?.let {
        // The per-driver cap wins; otherwise the global main config is used, and if both are
        // absent no cap applies.
        val config = this.finishOrderTimesConfig ?: MainConfigMgr.getMainConfig()?.finishOrderTimesConfig
        // With cap 99, 120 gives 接单99+ and 99 stays 接单99次; a null finishOrderTimes falls back to
        // orderTimes.
        if (config != null && it > config) "接单" + config + "+"
        else
            "接单" + this.finishOrderTimes + "次"
    } ?: ("接单" + this.orderTimes + "次")

    //车主等级图标
    var driverLvImageUrl: String? = null
}
