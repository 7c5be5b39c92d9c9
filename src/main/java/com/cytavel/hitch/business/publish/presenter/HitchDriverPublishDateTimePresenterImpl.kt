/*
 * Checks a chosen departure time against the server's pre-publish rule and tells the view whether
 * confirm may be pressed. Success enables confirm. Code 1 disables it and passes the server
 * message as the reason. Any other failure enables confirm but shows the message as an error. The
 * check runs on the presenter's coroutine.
 */
package com.cytavel.hitch.business.publish.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchCommonRepo

import kotlinx.coroutines.launch

class HitchDriverPublishDateTimePresenterImpl(context: Context, view: HitchDriverPublishDateTimePresenter.View) :
    AbstractMustLoginPresenter(context, view),
    HitchDriverPublishDateTimePresenter {

    val dateTimeView: HitchDriverPublishDateTimePresenter.View = view

    fun checkConflict(date: String, driverJourneyGuid: String?) {
        // No request is made when the coroutine is null, so the view keeps its current confirm
        // state.
        val coroutine = coroutine ?: return
        coroutine.launch {
            val response = HitchCommonRepo.checkPrePublishRule(2, date, driverJourneyGuid.orEmpty())
            if (response.isSuccess()) {
                dateTimeView.setConfirmEnable(true, "")
            } else if (response.code == 1) {
                dateTimeView.setConfirmEnable(false, response.msg ?: "")
            } else {
                dateTimeView.setConfirmEnable(true, "")
                dateTimeView.showError(response.msg ?: "")
            }
        }
    }
}
