/*
 * Contract for loading one transfer's details by id and handing the result to a view that displays
 * it.
 */
package com.cytavel.hitch.business.im.transfer.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.base.view.HitchBaseView
import com.cytavel.hitch.business.im.transfer.model.entity.TransferDetailResult

interface TransferDetailPresenter: BasePresenter {

    fun loadDetail(transferId: String)

    interface View: HitchBaseView {

        fun showDetail(detail: TransferDetailResult)
    }

}
