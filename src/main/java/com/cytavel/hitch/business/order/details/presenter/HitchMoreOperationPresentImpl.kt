/*
 * Chooses the text for the complaint entry. When an appeal is not allowed, it shows the default
 * complaint title right away. Otherwise it loads the complaint status in the presenter's coroutine
 * and picks the text from the returned status or error code.
 */
package com.cytavel.hitch.business.order.details.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.ComplainErr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import kotlinx.coroutines.launch

class HitchMoreOperationPresentImpl(context: Context, var view: HitchMoreOperationPresent.View) : AbstractMustLoginPresenter(context, view),HitchMoreOperationPresent {

    fun getComplainText(passengerJourneyId:String, complaintype:Int,isCanAppeal: Boolean) {
        // If this is false, no request is made and the view is updated synchronously.
        if (isCanAppeal) {
            coroutine.launch {
                val result = HitchCommonRepo.getComplainStatus(passengerJourneyId,complaintype,this@HitchMoreOperationPresentImpl)
                if (result.isSuccess) {
                    // Status 1 or 4 gives the complaint title; any other status gives the
                    // check-complaint text. Only this success path sets complainVersionNew to
                    // true.
                    var complainText:String =  if(result.data.status == 1 || result.data.status == 4) context.getString(R.string.hitch_dialog_complain_title) else context.getString(R.string.hitch_check_complain)
                    view.showComplainText(complain = result.data,complainText = complainText,complainVersionNew = true)
                } else {
                    // For codes 306 and 307, a ComplainErr carrying the code and the message (or
                    // "" when the message is null) goes to the view. Every other failure falls
                    // back to the plain title.
                    if(result.code == 306 || result.code == 307){
                        var  complainText = context.getString(R.string.hitch_dialog_complain_title)
                            view.showComplainText(complainText = complainText,mComplainErr = ComplainErr(result.code ,result.msg?:""))
                    } else{
                        var complain   = context.getString(R.string.hitch_dialog_complain_title)
                        view.showComplainText(complainText = complain)
                    }


                }
            }
        }else{
            var complain   = context.getString(R.string.hitch_dialog_complain_title)
            view.showComplainText(complainText = complain)
        }

    }
}
