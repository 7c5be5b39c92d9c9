package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.vehicleplatform.utils.showActivityLoading

/**
 * 拉黑对方时loading
 */
internal fun OrderDetailDriverInfoCard.showBlackListLoading() = showActivityLoading(cardView)
