package com.cytavel.hitch.business.im.address.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.im.address.adapter.ImAddressItemEntity
import java.util.ArrayList

interface ImSelectAddressPresenter : BasePresenter {

    /**
     * showAddresses accepts null, so implementations must handle both null and an empty list.
     */
    interface View : ErrorMessageView, BaseView {
        fun startRefreshAnim()

        fun stopRefreshAnim()

        fun showAddresses(list: ArrayList<ImAddressItemEntity>?)
    }
}
