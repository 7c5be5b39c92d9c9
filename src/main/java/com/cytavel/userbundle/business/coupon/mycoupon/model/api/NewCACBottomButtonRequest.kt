package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 *
 * 优惠券页面底部按钮配置请求
 */
@ActionValue("coupon.bottom.config")
class NewCACBottomButtonRequest : BaseApiModel() {
}
