package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.common.ext.toSearchHisInfo

internal suspend fun HitchDriverSuccessPresenterImplV2.searchStartAddress(startName: String) {
    // Always mode 2; history info is null while no start address is shown.
    selectAddress(2, startName, startLocationBean2?.toSearchHisInfo(), true)
}
