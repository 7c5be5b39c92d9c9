/*
 * Data holder for the driver ban page: titles, a jump URL, highlight strings, a DslData message
 * and two flags. The companion holds integer ban type codes 1 to 8, which none of the fields here
 * store.
 */
package com.cytavel.hitch.business.model.driver.entity

import com.cytavel.vehicle.ui.magicbanner.model.DslData

/**
 * The two flags are Boolean? defaulting to false, so a null value must be handled apart from
 * false.
 */
data class HitchDriverBanPageMsgInfo(
    var mainTitle: String? = null,
    var subTitle: String? = null,
    var jumpUrl: String? = null,
    var hasBlockReceiveOrder: Boolean? = false,
    var newBanPageGrey: Boolean? = false,
    var mainHighlights: MutableList<String>? = null,
    var banMsgInfo: DslData? = null,
) {
    /**
     * Codes are consecutive from 1 to 8 with no gaps or duplicates.
     */
    companion object {
        /**
         * 驾驶员需要缴纳违约金后，才能继续接单
         */
        const val BANNED_TYPE_DRIVER_PAY_LIQUIDATED_DAMAGES = 1

        /**
         * 驾驶员未支付违约金，需要缴纳违约金后，才能继续接单
         */
        const val BANNED_TYPE_DRIVER_NO_PAY_LIQUIDATED_DAMAGES = 2

        /**
         * 驾驶员因订单产生违约金，需要缴纳违约金后，才能继续接单
         */
        const val BANNED_TYPE_DRIVER_LIQUIDATED_DAMAGES_FOR_ORDERS = 3

        /**
         * 驾照信息不一致，被关闭接单权限
         */
        const val BANNED_TYPE_DRIVER_INCONSISTENT_DRIVING_LICENSE = 4

        /**
         * 车辆不一致，被关闭接单权限
         */
        const val BANNED_TYPE_DRIVER_VEHICLE_INCONSISTENCY = 5

        /**
         * 车主的驾照过期了
         */
        const val BANNED_TYPE_DRIVER_LICENSE_IS_EXPIRED = 6

        /**
         * 危险驾驶的关小黑屋
         */
        const val BANNED_TYPE_DRIVER_DANGEROUS_DRIVING = 7

        /**
         * 未缴纳保证金关小黑屋
         */
        const val BANNED_TYPE_DRIVER_SECURITY_DEPOSIT = 8
    }
}
