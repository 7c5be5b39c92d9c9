package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.init.PayDataHolder
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 支付结果页查询请求
 */
@ActionValue("com.alphapay.paymentOrder.paymentResultPageQuery")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetPayResultSwitchRequest : BaseApiModel() {

	/**
	 * 业务交易号
	 */
	var businessTradeNos: Array<String>? = null

	/**
	 * 支付sdk 版本
	 */
	var paymentSdkVersion: String = PayDataHolder.sdkVersion
}
