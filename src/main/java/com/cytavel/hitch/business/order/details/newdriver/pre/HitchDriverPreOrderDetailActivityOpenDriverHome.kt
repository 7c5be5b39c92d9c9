/*
 * Opens the driver home page from this activity only when the passed block fragment is non-null; a
 * null fragment makes the call do nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.utils.HitchCommonRouteUtil
import com.cytavel.vehicle.fragment.BlockStyleFragment

/**
 * blockFragment 不为空时打开司机主页
 */
fun HitchDriverPreOrderDetailActivity.openDriverHomeIfShown(blockFragment: BlockStyleFragment?) {
    blockFragment?.let { HitchCommonRouteUtil.openDriverHome(this@openDriverHomeIfShown) }
}
