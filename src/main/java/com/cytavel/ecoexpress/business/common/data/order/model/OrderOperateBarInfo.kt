package com.cytavel.ecoexpress.business.common.data.order.model

import androidx.annotation.Keep

/**
 * The order's operate bar ("toolInfo" of the order detail), handed whole to the operate bar view.
 */
@Keep
class OrderOperateBarInfo
