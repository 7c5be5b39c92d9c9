package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

internal suspend fun HitchDriverSuccessPresenterImplV1.selectEndAddress(startHisInfo: SearchHisInfo?) {
    // Type 2 when cityType is 0, otherwise 1, with an empty name and isStart false.
    selectAddress(if (cityType == 0) 2 else 1, "", startHisInfo, false)
}
