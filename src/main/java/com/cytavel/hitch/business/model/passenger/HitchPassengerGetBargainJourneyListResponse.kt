/*
 * Response holding a subtitle and the passenger's bargain journeys, each entry bundling driver,
 * vehicle, route, price and unread-message data. Every field is nullable, and unknown JSON keys
 * are ignored on read. Its one piece of logic, computeShowOrderTimes, turns the driver's
 * finished-order count into a display label, capped by a threshold taken from the entry or else
 * from the main config.
 */
package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerGetBargainJourneyListResponse : Serializable {
    var subTitleText: String? = null
    var paxBargainOrderList: ArrayList<BargainPaxJourney>? = null

    class BargainPaxJourney : Serializable {
        /** 人 */
        // 谈判订单号
        var bargainOrderNo: String? = null
        // 名字
        var name: String? = null
        // 头像
        var avatarIndex: Int? = null
        // 评价
        var rating: String? = null
        // 接单次数
        var orderTimes: Int? = null
        // 接单次数配置
        var finishOrderTimesConfig: Int? = null
        // 完成接单数
        var finishOrderTimes: Int? = null
        // 司机JourneyId
        var driverJourneyGuid: String? = null
        // 司机ID
        var driverNewId: Long? = null


        /** 车 */
        // 车辆型号
        var vehicleModelName: String? = null

        /** 路线信息 */
        // 乘客起点信息
        var startAddr: HitchRouteAddr? = null
        // 乘客终点信息
        var endAddr: HitchRouteAddr? = null

        /** 乘客行程信息 */
        // 乘客行程ID
        var paxJourneyGuid: String? = null
        // 上车时间
        var planArriveTime: String? = null

        /** 谈判价格信息 */
        // 乘客原有谈判价格
        var passengerBargainPrice: Int? = null
        // 乘客当前预估拼车价
        var passengerProPayPrice: Int? = null

        // 拼友差价
        var poolDifferenceFee: Int? = null
        var hasPoolFriend: Boolean? = null

        /** 接单原因 */
        // 是否已查看
        var hasSee: Boolean? = null
        // 谈判原因列表
        var bargainReason: MutableList<String>? = null

        var unReadMsgCount: Int? = null

        // IM未读消息数量
        var imUnReadCount: Int? = null

        // 价格明细地址
        var priceDetailUrl: String? = null

        /**
         * 接单数
         * 优先取config配置的值
         */
        fun computeShowOrderTimes(): String? {

            // A local copy lets the null check smart-cast; it shadows the orderTimes property,
            // which the final fallback reaches through this.
            val orderTimes = finishOrderTimes

            val showOrderTimes: String? = if (null != orderTimes) {

                val orderTimesInt = orderTimes.toInt()
                // The entry's own threshold wins; otherwise the main config's is used, and if that
                // is also null the count is shown uncapped.
                val orderTimesConfig = finishOrderTimesConfig
                    ?: MainConfigMgr.getMainConfig()?.finishOrderTimesConfig

                // Example: 120 finished with a threshold of 99 gives the capped 99+ label, while
                // 50 gives the plain 50 label.
                if (null != orderTimesConfig && orderTimesInt > orderTimesConfig) {
                    "接单${orderTimesConfig}+"
                } else {
                    "接单${finishOrderTimes}次"
                }

            } else {
                null
            }

            // The branch above always yields a label, so this fallback runs only when
            // finishOrderTimes is null, using orderTimes or 0; the result is never null despite
            // the String? type.
            return showOrderTimes ?: "接单${this.orderTimes ?: 0}次"
        }
    }

}
