package com.cytavel.hitch.business.match.newDriver.ui

import com.cytavel.hitch.utils.HitchCommonRouteUtil
import com.cytavel.vehicle.fragment.BlockStyleFragment
import kotlinx.coroutines.CoroutineScope

class OpenDriverHomeOnBlock(private val blockFragment: BlockStyleFragment?, private val activity: HitchMatchDriverActivity2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        blockFragment?.let {
            HitchCommonRouteUtil.openDriverHome(activity)
        }
    }
}
