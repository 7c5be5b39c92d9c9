/*
 * Clears the driver's remembered start address, end address and start time in sequence, as a
 * suspending presenter extension.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig

internal suspend fun HitchDriverSuccessPresenterImplV1.clearLastSelectedCache() {
    clearCache(HitchSPConfig.driverLastStartAddressKey())
    clearCache(HitchSPConfig.driverLastEndAddressKey())
    clearCache(HitchSPConfig.driverLastStartTimeKey())
}
