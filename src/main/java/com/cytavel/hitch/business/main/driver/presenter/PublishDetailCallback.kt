package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.launch

/**
 * Success callback for a publish request: it opens the match page with the returned order detail
 * and false as the second argument, then clears the cached publish inputs.
 */
internal class PublishDetailCallback(
    private val presenter: HitchDriverSuccessPresenterImplV2
) : (HiResponse<DriverOrderDetail>) -> Unit {

    override fun invoke(response: HiResponse<DriverOrderDetail>) {
        presenter.openMatchDriverPage(response.data, false)
        // When coroutineSupport is null, the cache clearing is skipped but the page has already
        // opened.
        presenter.coroutineSupport?.launch {
            presenter.clearPublishSpKeys()
        }
    }
}
