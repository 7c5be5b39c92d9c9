/*
 * Starts address selection from a start-address history entry, passing 2 on tab 0 and 1 on any
 * other tab, with an empty name and false.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

internal suspend fun HitchDriverSuccessPresenterImplV2.searchEndAddress(startHisInfo: SearchHisInfo) {
    selectAddress(if (getTabIndex() == 0) 2 else 1, "", startHisInfo, false)
}
