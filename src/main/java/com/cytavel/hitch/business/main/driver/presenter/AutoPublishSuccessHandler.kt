/*
 * Routes a successful automatic publish response into the presenter's entranceDetail.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.networking.http.core.HiResponse

/**
 * 发单successBlock
 */
internal class AutoPublishSuccessHandler(
    private val presenter: HitchDriverSuccessPresenterImplV1
) :
    (HiResponse<DriverOrderDetail>) -> Unit {
    override fun invoke(response: HiResponse<DriverOrderDetail>) {
        // Passes true, where PublishSuccessHandler passes false; data may be null, and no cached
        // selections are cleared.
        presenter.entranceDetail(response.data, true)
    }
}
