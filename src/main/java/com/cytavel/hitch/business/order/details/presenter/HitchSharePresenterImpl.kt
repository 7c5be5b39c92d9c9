/*
 * Fetches a share QR result for a guid and guidType from HitchAuxiliaryRepo on the presenter's
 * coroutine and passes the resulting string to the view, with loading shown before the request and
 * hidden once it returns.
 */
package com.cytavel.hitch.business.order.details.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.repo.HitchAuxiliaryRepo
import kotlinx.coroutines.launch

class HitchSharePresenterImpl(context: Context, val view: HitchSharePresenter.View) : AbstractPresenter(context, view), HitchSharePresenter {

    override fun loadBase64ImageForFriends(guid: String, guidType: Int) {
        view.showLoading()
        coroutine.launch {
            HitchAuxiliaryRepo.getShareQrImg(guid, guidType).run {
                view.hideLoading()
                if(isSuccess){
                    view.showShareUrl(data?.data ?: "")
                }else{
                    // A failed request still reaches the view, as an empty string.
                    view.showShareUrl("")
                }
            }

        }
    }

}
