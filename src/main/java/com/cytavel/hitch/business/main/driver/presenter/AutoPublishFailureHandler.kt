/*
 * Reports a failed automatic order publish to the presenter with the response code, message, the
 * auto-publish data and any alert carried in the response body.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.networking.http.core.HiResponse

/**
 * 自动发单失败
 */
internal class AutoPublishFailureHandler(
    private val presenter: HitchDriverSuccessPresenterImplV1,
    private val autoPublishData: AutoPublishData
) : (HiResponse<DriverOrderDetail>) -> Unit {
    override fun invoke(response: HiResponse<DriverOrderDetail>) {
        // Unlike PublishFailureHandler, autoPublishData is passed here instead of null.
        presenter.driverPublishFail(
            response.code,
            response.msg,
            autoPublishData,
            response.data?.commonAlert
        )
    }
}
