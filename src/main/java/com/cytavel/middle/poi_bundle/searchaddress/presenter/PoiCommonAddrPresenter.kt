/*
 * Contract for the common address list: the presenter loads by scene type, handles a tapped entry
 * and releases, and the view receives the list.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo

interface PoiCommonAddrPresenter {

    interface View : ErrorMessageView {

        fun onDataRefresh(list: List<PoiCommonAddressInfo>)
    }
    fun release()
    fun loadData(sceneType: Int)
    fun onNext(info: PoiCommonAddressInfo)
}
