/*
 * Starts address selection for the start point with type 2; a null startName becomes an empty
 * string.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.common.ext.toSearchHisInfo

internal suspend fun HitchDriverSuccessPresenterImplV1.selectStartAddress(
    startName: String?
) {
    selectAddress(
        2,
        startName.orEmpty(),
        startRouteAddress?.toSearchHisInfo(),
        isStart = true
    )
}
