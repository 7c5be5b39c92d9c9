package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.common.ext.toSearchHisInfo

internal suspend fun HitchDriverSuccessPresenterImplV2.searchStartAddress(startName: String) {
    // Always mode 2; history info is null when startAddress is unset.
    searchAddress(2, startName, startAddress?.toSearchHisInfo(), true)
}
