/*
 * Handles a tap on the end-address field of the passenger home screen. It logs the click and stops
 * until the presenter holds a start address. It then hands the journey view's current end address,
 * plus a search record built from the start address, to selectAddress.
 */
package com.cytavel.hitch.business.main.passenger

import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.passenger.view.HitchPaxCreateOrderView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

internal suspend fun HitchPassengerMainFragmentNew.handleEndAddressClick(view: HitchPaxCreateOrderView) {
    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_HOME_END_ADDRESS)
    // The presenter's start address gates the flow, but the record below reads the view's
    // startAddr, which can still be null.
    if (getPresenter().getStartAddress() == null) {
        showToast("请先选择出发地")
        return
    }
    // this.view is the fragment's root view, not the parameter.
    val endAddr = (this.view?.findViewById<View>(R.id.journeyView) as HitchPaxCreateOrderView).getEndAddress()
    // The search limit is built from the start address shown on the create-order view
    val endPOI = SearchHisInfo().apply {
        name = view.startAddr?.shortAddress
        address = view.startAddr?.longAddress
        // Missing start-address fields fall back to 0.0 coordinates, recommend false and addrType
        // -1.
        lat = view.startAddr?.lat?.toDouble() ?: 0.0
        lng = view.startAddr?.lon?.toDouble() ?: 0.0
        cityCode = view.startAddr?.cityCode
        cityName = view.startAddr?.cityName
        adCode = view.startAddr?.adCode
        recommend = view.startAddr?.recommend ?: false
        poiId = view.startAddr?.poiId
        addrType = view.startAddr?.addrType ?: -1
    }
    selectAddress(endAddr, endPOI, false)
}
