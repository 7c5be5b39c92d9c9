/*
 * Supplies the push pop-up list on demand by reading the main config on every invocation; it
 * returns null when no main config is available.
 */
package com.cytavel.hitch.business.im.call

import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.vehicle.configdata.model.entity.HitchPushCommonPopUp
import com.cytavel.vehiclemap.util.getAppContext

/**
 * 推送公共弹窗
 */

internal object HitchPushCommonPopUpProvider: () -> List<HitchPushCommonPopUp>? {
    override fun invoke(): List<HitchPushCommonPopUp>? {
        val mainConfigMgr = MainConfigMgr
        val mainConfig = mainConfigMgr.getMainConfigInfo(getAppContext())
        return mainConfig?.hitchPushCommonPopUp
    }
}
