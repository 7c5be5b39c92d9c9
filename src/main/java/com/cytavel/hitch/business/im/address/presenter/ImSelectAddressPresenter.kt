package com.cytavel.hitch.business.im.address.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.im.address.adapter.ImAddressItemEntity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import java.util.ArrayList

interface ImSelectAddressPresenter : BasePresenter {

    /** Centres the map on the current location and starts listing the addresses around it. */
    fun initMap()

    /** Moves the map to the chosen address without looking the spot up again. */
    fun moveToAddress(address: SearchHisInfo?)

    /**
     * showAddresses accepts null, so implementations must handle both null and an empty list.
     */
    interface View : ErrorMessageView, BaseView {
        fun startRefreshAnim()

        fun stopRefreshAnim()

        fun showAddresses(list: ArrayList<ImAddressItemEntity>?)
    }
}
