package com.cytavel.hitch.business.order.details.newdriver.pre

import androidx.recyclerview.widget.PagerSnapHelper

/**
 * 分页滚动辅助类
 *
 */
val HitchDriverPreOrderDetailSnapHelper = { PagerSnapHelper() }
