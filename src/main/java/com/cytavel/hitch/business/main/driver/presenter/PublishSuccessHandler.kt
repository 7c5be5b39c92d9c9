/*
 * Handles a successful manual publish by handing the response data to entranceDetail with false,
 * then clearing the remembered start, end and time selections.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.launch

/**
 * 发单successBlock
 */
internal class PublishSuccessHandler(
    private val presenter: HitchDriverSuccessPresenterImplV1
) : (HiResponse<DriverOrderDetail>) -> Unit {
    override fun invoke(response: HiResponse<DriverOrderDetail>) {
        presenter.entranceDetail(response.data, false)
        // The clearing runs in a new coroutine and is skipped when the presenter's coroutine is
        // null.
        presenter.coroutine?.launch { presenter.clearLastSelectedCache() }
    }
}
