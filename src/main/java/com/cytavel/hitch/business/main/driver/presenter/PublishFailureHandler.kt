/*
 * Shows a failed manual publish through the presenter with the response code, message and any
 * alert, passing null where the automatic variant passes its publish data.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.networking.http.core.HiResponse

/**
 * 发单失败展示错误信息
 */
internal class PublishFailureHandler(
    private val presenter: HitchDriverSuccessPresenterImplV1
) :
    (
    HiResponse<DriverOrderDetail>
) -> Unit {
    override fun invoke(response: HiResponse<DriverOrderDetail>) {
        presenter.driverPublishFail(
            response.code,
            response.msg,
            null,
            response.data?.commonAlert
        )
    }
}
