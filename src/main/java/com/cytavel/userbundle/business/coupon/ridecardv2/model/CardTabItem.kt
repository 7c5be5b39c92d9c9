package com.cytavel.userbundle.business.coupon.ridecardv2.model

/**
 * 骑行卡业务tab：名称与业务类型（100 为“全部”）
 */
data class CardTabItem(var name: String? = null, var businessType: Int = 0)
