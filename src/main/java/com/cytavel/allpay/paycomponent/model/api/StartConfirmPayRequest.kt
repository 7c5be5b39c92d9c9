/*
 * Carries one payment confirmation: the chosen channel, orders, amount, business type and scene,
 * password-free settings, combination info and marketing markers. channelData is the only
 * constructor argument and the only field without a default. Every other field starts null, empty,
 * false or "0" and is filled in after construction.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.ComposeInfo
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import java.io.Serializable

class StartConfirmPayRequest(channelData: PayTypeBean) : Serializable {

	var marketingActivityId: String? = null//营销活动Id（特殊标记字段）
	var marketingType: String? = null//营销活动类型（特殊标记字段）
	var alipayOperationInfo: String? = null

	/**
	 * 营销特殊支付字段
	 */
	var isPayAndGranted:Boolean = false
	/**
	 * A var initialised from the constructor argument, so it can be replaced after construction.
	 */
	var channelData: PayTypeBean = channelData

	/**
	 * 扩展参数
	 */
	var paramsExt: HashMap<String, Any>? = null

	/**
	 * 订单信息
	 */
	var payList: List<OrderInfoBean>? = null

	/**
	 * 支付结束返回页面Id
	 */
	var frontPageId: String? = null

	/**
	 * 支付项目guid（特殊标记字段）
	 */
	var payProjectGuid: String? = null

	/**
	 * 业务类型
	 */
	var businessType: String = ""

	/**
	 * 业务场景
	 */
	var businessScene: String = ""

	/**
	 * 总金额
	 */
	var payMoney: String = "0"

	/**
	 * 地理编码
	 */
	var adCode: String? = ""

	/**
	 * 城市Code
	 */
	var cityCode: String? = ""

	/**
	 * 免密类型
	 */
	var creditModel: String = ""

	/**
	 * （免密渠道）
	 */
	var signChannel: String = ""


	/**
	 * 组合信息
	 * */
	var composeInfo: ComposeInfo? = null

	/**
	 * 渠道编码
	 */
	var channelCode: String = ""

	/**
	 * 渠道组合信息
	 */
	var channelComposeInfo: ComposeInfo? = null

}
