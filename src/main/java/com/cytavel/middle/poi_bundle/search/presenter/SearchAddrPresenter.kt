/*
 * Sets the contract for the address search screen: the presenter is set up with
 * init(PoiModuleConfig), receives activity results, and sends the chosen item back to a View that
 * can set results and finish.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.search.model.AreaInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

interface SearchAddrPresenter : BasePresenter {

    /**
     * 添加ActivityResult回调
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * 初始化业务参数等
     */
    fun init(poiModuleConfig: PoiModuleConfig)

    interface View : ErrorMessageView {
        fun finish()

        // isFromMap defaults to false, so setResult(item) calls this overload.
        fun setResult(searchResultItem: SearchResultItem?, isFromMap: Boolean = false)

        // A null second argument selects this overload, because isFromMap in the other overload is
        // a non-null Boolean.
        fun setResult(searchResultItem: SearchResultItem?, choseAreaInfo: AreaInfo?, isFromMap: Boolean = false)
    }

}
