/*
 * Request body for the car-certification action, used both to report a certification and to fetch
 * its result depending on status.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 上报认证和获取认证结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("rcp.safe.notcar.getresult")
class CarCheckRequest(
    var uid: String,
    var filename: String,
    var vehicleLicensePlateNum: String,
    //获取结果为2，上报结果是1
    var status: String,
    var guidetype: String?
) : SCCommonApiModel() {

    /**
     * Allowed status values; they are Strings because status is a String.
     */
    companion object {
        /**上传认证信息*/
        const val REPORT = "1"

        /**获取认证信息*/
        const val GET_RESULT = "2"
    }
}
