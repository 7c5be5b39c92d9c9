/*
 * Models a ride check response as a Jackson bean with ride status constants, nullable order
 * fields, and predicates over status, order type and power-off state.
 */
package com.cytavel.moped.platform.entity

import com.cytavel.android.moped.middle.api.net.base.MopedBaseBean

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Ignoring unknown properties lets the JSON carry fields that this class does not declare.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MopeRideCheckEntity : MopedBaseBean() {

    companion object {
        /**
         * 订单预设状态（从启动App的时候进行赋值）
         */
        const val RIDE_STATUS_PRESET = 0
        /**
         * 正常在用车订单
         */
        const val RIDE_STATUS_RIDING = 1
        /**
         * 临时锁车状态
         */
        const val RIDE_STATUS_RIDE_TEMP = 2
        /**
         * 结束用车状态
         */
        const val RIDE_STATUS_RIDE_OVER = 3
        /**
         * 订单已经被锁单成功，但是未上报
         */
        const val RIDE_STATUS_REPORT_OVER = 4

        /**
         * 长摩开锁成功
         */
        const val RIDE_FREELY_CHANGMOPED_LOCKSUCCESS = 5
    }

    /**
     * 订单guid
     */
    var rideGuid: String? = ""

    /**
     * 订单状态
     */
    var rideStatus: Int? = RIDE_STATUS_REPORT_OVER

    /**
     * 已通过验车, 订单状态应该为"正常在现订单"----在进入行程页的时候根据状态进行判断
     */
    var checkGreen: Boolean? = null

    /**
     * 车辆编号
     */
    var bikeNo: String? = null

    /**
     * 车型
     */
    var bikeType: Int? = 0

    /**
     * 是否是新订单
     *
     * 0 表示老的逻辑, 对于一些特殊的场景需要使用老的MQ推送接受状态和后台来判断（电动车）
     *
     * 1 表示新的订单流程, 通过MQ推送接受状态和后台来判断
     *
     */
    var newOrder: Int? = 0

    /**
     * 订单类型
     */
    var orderType: Int? = 0

    /**
     * 页面类型 0-抢单,1-锁车
     */
    var pageType: Int? = 0

    /**
     * 创建时间
     */
    var createTime: Long? = 0

    /**
     * 支付后端返回信息
     */
    var tradeId: String? = ""

    /**
     * 骑行活动是否参与
     * 1参与活动.0取消活动
     */
    var happyRideTag: String? = ""

    /**
     * 是否断电
     * 0 无状态
     * 1 进入运营区域，开电
     * 2 离开运营区域，关电
     * 3 进入运营区域，开电成功
     * 4 离开运营区域, 关电成功
     * 5 再次进入运营区域，开电
     * 6 离开运营区域，关电成功
     */
    var breakPowerStatus: Int = -1

    /**
     * Compares against the string "1", so an empty default tag or "0" both count as not free.
     */
    fun isFreeRideOrder(): Boolean {
        return happyRideTag == "1"
    }

    /**
     * Anything other than exactly 1 counts as shared, so null or the default 0 gives true.
     */
    fun isShareOrder(): Boolean {
        return orderType == null || orderType != 1
    }

    /**
     * 是否临停订单
     */
    fun isTempLock(): Boolean {
        return rideStatus == RIDE_STATUS_RIDE_TEMP
    }

    /**
     * Only exactly 0 counts as old, so a null newOrder is treated as not old.
     */
    fun isOldOrder(): Boolean {
        return newOrder == 0
    }

    /**
     * 进入断电区
     */
    fun isOutAreaPowerOff(): Boolean {
        // The default of -1 is outside the documented 0 to 6 codes, so this and the other power
        // predicates all return false until a status is set.
        return breakPowerStatus == 2 || breakPowerStatus == 4 || breakPowerStatus == 6
    }

    /**
     * 再次进入断电区
     */
    fun isOutAreaPowerOffAgain(): Boolean {
        // Unlike isOutAreaPowerOff, this excludes code 2, so it is true for 4 or 6 only.
        return breakPowerStatus == 4 || breakPowerStatus == 6
    }

    /**
     * True only for the power-on codes 3 and 5; the power-on request 1 is not included.
     */
    fun isRestorePower(): Boolean {
        return breakPowerStatus == 3 || breakPowerStatus == 5
    }
}
