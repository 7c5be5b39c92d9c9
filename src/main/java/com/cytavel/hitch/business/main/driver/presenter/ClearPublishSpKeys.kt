/*
 * Blanks the three cached publish values (start address, end address and start time) one after
 * another through clearCache; publishDetailRefresh only forwards to it.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig

/** 清除缓存 SharedPreferences 发单信息 */
internal suspend fun HitchDriverSuccessPresenterImplV2.clearPublishSpKeys() {
    clearCache(HitchSPConfig.driverLastStartAddressKey())
    clearCache(HitchSPConfig.driverLastEndAddressKey())
    clearCache(HitchSPConfig.driverLastStartTimeKey())
}

/** 发单成功、进入详情后：清除已用掉的发单缓存 */
internal suspend fun publishDetailRefresh(presenter: HitchDriverSuccessPresenterImplV2) = presenter.clearPublishSpKeys()
