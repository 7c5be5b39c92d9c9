/*
 * Failure callback for a publish request that passes the response's code and message on to
 * handlePublishFail.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.networking.http.core.HiResponse

internal class PublishFailCallback(
    private val presenter: HitchDriverSuccessPresenterImplV2
) : (HiResponse<DriverOrderDetail>) -> Unit {

    override fun invoke(response: HiResponse<DriverOrderDetail>) {
        // gson is always null here, and alert is null whenever the response carries no data.
        presenter.handlePublishFail(
            failCode = response.code,
            errMsg = response.msg,
            gson = null,
            alert = response.data?.commonAlert
        )
    }
}
