package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 支付渠道查询请求（预收银台）
 */
@ActionValue("com.alphapay.getPayChannel")
@JsonIgnoreProperties(ignoreUnknown = true)
class NewPayTypeListRequest : BaseApiModel() {
	var businessType: String? = null
	var scene: String? = null
	var clientStyleType: String? = null
	var payProjectGuid: String? = null
	var orders: List<OrderInfoBean>? = null
	var orderId: String? = null
	var adCode: String? = null
	var cityCode: String? = null
	var currentSdkVersion: String? = null
	var actionOrigin: String? = null
	var amount: String? = null
	var alipayInstallFlag: String? = null
}
