/*
 * Submits a complaint about a driver match order, passing the tag's index as a string, the fixed
 * value 2 and the order's journey id. Only a successful result hides loading and shows the success
 * message; a failed result triggers nothing here.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo

internal suspend fun HitchMatchDriverPresenterImpl.confirmComplainRequest(tag: ComplainTagInfo, driverMatchOrderInfo: DriverMatchOrderInfo) {
    HitchCommonRepo.confirmComplain(tag.index.toString(), 2, driverMatchOrderInfo.journeyId, callback = this@confirmComplainRequest).apply {
        if (isSuccess) {
            view.hideLoading()
            view.showMessage(getString(R.string.hitch_complain_success))
        }
    }
}
