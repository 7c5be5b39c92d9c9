package com.cytavel.business.hitch.driver.pre

import com.cytavel.hitch.business.base.HitchBaseActivity
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol

/**
 * Callers open this screen by this path string, so renaming it breaks their navigation.
 */
@RouterUri(path = arrayOf("/hitch_driver_pre_detail"))
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {

    /**
     * Shared by all instances; each size is converted once and reused afterwards.
     */
    companion object {
        // Pixel sizes, computed on first use
        private val dp32 by lazy { 32.dp2px() }
        private val dp12 by lazy { 12.dp2px() }
        private val dp10 by lazy { 10.dp2px() }
    }
}
