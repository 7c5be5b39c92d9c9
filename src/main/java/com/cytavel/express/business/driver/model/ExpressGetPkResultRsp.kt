/*
 * Response for a pk result that keeps order-taking fields as constructor properties and pk outcome
 * fields as body properties. The companion function copies only the eight constructor fields, in
 * order, into a DriverReceiveOrderInfo. pkResult, pkFailSubTitle, pkRealDriverCount and
 * pickDriverName are not carried over.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.ReceivedPaxInfo
import com.cytavel.hitch.business.model.details.model.entity.RegisterHitchContent
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are ignored when this is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressGetPkResultRsp(

        var passengerOrderStatus: Int = 0,

        var driverJourneyGuid: String = "",

        // 接单信息冲突
        var receiveOrderConflict: Boolean = false,

        // 抢单信息
        var receivedPaxInfo: ReceivedPaxInfo? = null,
        var comfortableType: Int = 0,
        var receiveCarInfo: DriverReceiveCarInfo? = null,
        var registerHitchContent: RegisterHitchContent? = null,

        // 公共弹窗
        var commonAlert: ErrorDialogData? = null
) : Serializable {

    /**
     * Nullable, so an unset result stays null rather than 0.
     */
    var pkResult: Int? = null

    var pkFailSubTitle: String? = null

    var pkRealDriverCount: Int = 0
    var pickDriverName: String? = null

    companion object {
        /**
         * Passes fields by position, so this order must match DriverReceiveOrderInfo's
         * constructor. Swapping the two Int fields, passengerOrderStatus and comfortableType,
         * would still compile but mix up their values.
         */
        fun formatExpressGetPkResultRspToDriverReceiveOrderInfo(rsp: ExpressGetPkResultRsp):
                DriverReceiveOrderInfo {
            return DriverReceiveOrderInfo(
                    rsp.passengerOrderStatus,
                    rsp.driverJourneyGuid,
                    rsp.receiveOrderConflict,
                    rsp.receivedPaxInfo,
                    rsp.comfortableType,
                    rsp.receiveCarInfo,
                    rsp.registerHitchContent,
                    rsp.commonAlert
            )
        }
    }
}
