/*
 * Suspending step that registers the current city and moves to fast verification on success.
 * Otherwise it shows a toast with failure text.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.mapbundle.LocationManager

internal class VerifyHitchFuseRegisterAction(private val presenter: HitchDriverOrderDetailPrePresenterImpl) {
    suspend fun run() {
        presenter.view.showLoading()
        val cityName = LocationManager.getInstance().city
        val response = HitchDriverRepo.provideFuseRegister(cityName)
        // Loading is hidden before the branch, so both success and failure clear it.
        presenter.view.hideLoading()
        if (response.isSuccess && response.data != null && response.data!!.registerSuccess) {
            presenter.gotoFastVerify()
        } else {
            // The message falls back from data.failReason to response.msg, then to the
            // hitch_verify_deliver_info_fail string.
            SysUtils.showToast(presenter.hostContext, response.data?.failReason ?: response.msg
            ?: presenter.hostContext.getString(R.string.hitch_verify_deliver_info_fail))
        }
    }
}
