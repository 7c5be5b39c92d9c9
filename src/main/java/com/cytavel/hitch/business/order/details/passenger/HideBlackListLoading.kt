package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.vehicleplatform.utils.hideActivityLoading

/**
 * 拉黑对方结束后隐藏loading
 */
internal fun OrderDetailDriverInfoCard.hideBlackListLoading() = hideActivityLoading(cardView)
