package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

/**
 * 券卡底部按钮数据结构
 */
data class CACBottomButtonItem(var icon: String? = null, var text: String? = null,var jumpUrl: String?=null,var targetUrl: String? = null,var id: String? =null)
