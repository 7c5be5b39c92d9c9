/*
 * Looks up the order's virtual number, hides the loading indicator, and calls that number only on
 * success with data.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.model.repo.HitchDriverRepo

internal suspend fun HitchChatPresenterImpl.checkVirtualNumber(
    orderGuid: String
) {
    val response = HitchDriverRepo.checkVirtualNumber(orderGuid, this)
    view.hideLoading()
    if (response.isSuccess) response.data?.run {
        view.callPhone(virtualNumber)
    }
}
