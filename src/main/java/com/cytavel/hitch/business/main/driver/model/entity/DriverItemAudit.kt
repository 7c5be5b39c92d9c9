/*
 * Holds a driver's audit record as a Serializable data class, with defaults on every field so it
 * can be built with no arguments.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

data class DriverItemAudit(
 	var infoGuid: String? = "",
	var unAuthImageUrl: String? = "",
 	var auditType: Number = 0,
 	var driverType: Number = 0,

 	var auditStatus: Int= 0,
 	var newDriver: Boolean = true,
    var ordersInProgress: Boolean = false,
    var fastPass: String? = "0",
    var modelNameList: List<ModelName>? = null,
    var auditFailNodes: ArrayList<AuditFailedReason>? = arrayListOf(),
    var registerFailSource: String? = null,
    var logoutTime: String? = null,
    var reRegisterDay: Number? = 0
):Serializable{
    /**
     * Checks only auditStatus: it returns true for 0 or 2 and false for any other value, such as
     * 1.
     */
    fun isAuditingOrFailed(): Boolean{
        return auditStatus == 0 || auditStatus == 2
    }
}
