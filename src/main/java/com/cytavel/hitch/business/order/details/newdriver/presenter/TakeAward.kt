/*
 * Claims an award through the market repo and, on success, updates the view's remind count at the
 * given index.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.model.repo.HitchMarketRepo

suspend fun takeAward(awardId: String, index: Int, presenter: HitchDriverOrderDetailAfterPresenterImpl) {
    val response = HitchMarketRepo.takeAward(2, awardId)
    if (response.isSuccess) {
        presenter.view.updateRemindCount(index)
    } else if (response.isApiFailed || response.isException) {
        presenter.view.showError(response.msg)
    }
}
