/*
 * Describes a payment supplied by the caller: business type, scene, amount and orders are
 * constructor properties, and the display and default-channel settings are set afterwards. adCode
 * and cityCode default to the location in InitDataHolder's config, or null when it is absent.
 * Because this is a data class, equals, hashCode and copy cover only the constructor properties.
 * Body fields such as extras and title are not compared or copied.
 */
package com.cytavel.allpay.paycomponent.model.entity

import com.cytavel.allpay.init.InitDataHolder
import java.io.Serializable

/**
 * 统收统付交给的model
 */
data class AllPayCoreModel(
    //businessType必填
    var businessType: String = "",
    //businessScene必填
    var businessScene: String = "",
    //payMoney必填
    var payMoney: String = "",
    //订单信息
    var orderInfoBean: List<OrderInfoBean> = emptyList(),
    //是否需要营销特殊支付
    var needSpecialPay: Boolean = false,
    //免密渠道
    var signChannel: String = "",
    //免密类型
    var creditModel: String = "",
    //地理编码
    var adCode: String? = InitDataHolder.instance.config?.locationInfo?.adCode,
    //城市编码
    var cityCode: String? = InitDataHolder.instance.config?.locationInfo?.cityCode
) : Serializable {
    /**
     * 默认付款方式
     * */
    var defaultChannelSetting: PayDefaultChannelInfo? = null
    @Deprecated("6.46.0弃用，服务端配置")
    var displayMode: DisplayModeEnum? = null
    var extras: HashMap<String, Any>? = hashMapOf()
    var title: String? = ""
    var subTitle: String? = ""
    var frontPageId: String? = ""
    var recommendAgreement: Int? = 0
    /**
     * Does nothing if extras was set to null; otherwise it overwrites any existing value for that
     * key.
     */
    fun putExtraValue(key: String, value: Any) {
        extras?.put(key, value)
    }

    companion object{
        /**
         * 无密默认逻辑，默认不推荐，完全服务端配置
         */
        const val WITHOUT_PWD_DEFAULT = 0

        /**
         * 无密推荐
         */
        const val WITHOUT_PWD_RECOMMENDED = 1

        /**
         * 无密不推荐
         */
        const val WITHOUT_PWD_NOT_RECOMMENDED = 2
    }
}
