/*
 * Contract between the IM transfer screen and its presenter: the view supplies the entered amount,
 * remark and tracking parameters, and the presenter submits the transfer.
 */
package com.cytavel.hitch.business.im.transfer.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.base.view.HitchBaseView
import com.cytavel.hitch.business.im.transfer.model.TransferData
import java.util.HashMap

interface ImTransferAccountPresenter: BasePresenter {


    fun transferAccount()

    fun setTransferData(data: TransferData)


    interface View: HitchBaseView {

        fun getAmount(): String

        fun getRemark(): String

        fun getUbtParams(): HashMap<String, String>

    }

}
