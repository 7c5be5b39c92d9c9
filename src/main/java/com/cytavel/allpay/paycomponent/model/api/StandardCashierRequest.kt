/*
 * Serializable holder of the standard cashier's request: orders, total amount, business type and
 * scene, password-free settings, default channel and display text. Only paramsExt and payList
 * start null; other fields start at defaults, with "0" for the amount and a preset title.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import java.io.Serializable

/**
 * recommendAgreement uses the same 0/1/2 values that AllPayCoreModel names as its WITHOUT_PWD_*
 * constants.
 */
class StandardCashierRequest : Serializable {
	/**
	 * 扩展参数
	 */
	var paramsExt: HashMap<String, Any>? = null

	/**
	 * 订单信息
	 */
	var payList: List<OrderInfoBean>? = null

	/**
	 * 推荐开通免密协议
	 * 0 默认不推荐，完全服务端配置 1 推荐 2 不推荐
	 */
	var recommendAgreement: Int = 0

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
	 * 是否需要营销特殊支付
	 */
	var needSpecialPay: Boolean? = false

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
	 * 默认选中渠道
	 */
	var defaultChannelSetting: String? = ""

	/**
	 * 支付title
	 */
	var title: String? = "付款金额"

	/**
	 * 支付子title
	 */
	var subTitle: String? = ""

	/**
	 * 支付结束返回页面Id
	 */
	var frontPageId: String? = ""
}
