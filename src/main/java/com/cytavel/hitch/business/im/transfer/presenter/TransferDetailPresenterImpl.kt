/*
 * Loads transfer details through HitchImRepo, passing the transfer id as the request's order guid.
 * The details are shown only when the response succeeds and carries data.
 */
package com.cytavel.hitch.business.im.transfer.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.im.transfer.model.api.TransferDetailRequest
import com.cytavel.hitch.business.model.repo.HitchImRepo
import kotlinx.coroutines.launch

class TransferDetailPresenterImpl(
        context: Context, var view: TransferDetailPresenter.View
) : AbstractMustLoginPresenter(context, view), TransferDetailPresenter {

    override fun loadDetail(transferId: String) {
        coroutine.launch {
            view.showLoading()
            val imTransferDetailResponse =
                    HitchImRepo.getIMTransferInfo(
                            TransferDetailRequest().apply {
                                orderGuid = transferId
                            },  this@TransferDetailPresenterImpl
                    )
            // Loading is hidden whatever the response is. A failed response, or one with null
            // data, never reaches showDetail.
            view.hideLoading()
            imTransferDetailResponse.takeIf { it.isSuccess }
                    ?.data
                    ?.let {
                        view.showDetail(it)
                    }
        }
    }

}
