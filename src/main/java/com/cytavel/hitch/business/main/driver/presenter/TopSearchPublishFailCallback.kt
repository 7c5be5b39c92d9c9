/*
 * Failure callback for the top-level search publish: it hands the response's code and message,
 * plus the auto-publish data captured at construction, to onDriverPublishFail.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.networking.http.core.HiResponse

/**
 * 顶级搜单失败回调
 */
internal class TopSearchPublishFailCallback(
    private val presenter: HitchDriverSuccessPresenterImplV2,
    private val autoPublishData: AutoPublishData
) : (HiResponse<DriverOrderDetail>) -> Unit {

    override fun invoke(response: HiResponse<DriverOrderDetail>) {
        // Unlike PublishFailCallback, forwards autoPublishData; alert is null whenever the
        // response data is null.
        presenter.onDriverPublishFail(
            errCode = response.code,
            msg = response.msg,
            autoPublishData = autoPublishData,
            commonAlert = response.data?.commonAlert
        )
    }
}

/**
 * Binds the given autoPublishData into a new callback, so each failure report carries the data of
 * the attempt that created it.
 */
internal fun onClickTopSearchPublishFailure(
    presenter: HitchDriverSuccessPresenterImplV2,
    autoPublishData: AutoPublishData
): (HiResponse<DriverOrderDetail>) -> Unit = TopSearchPublishFailCallback(presenter, autoPublishData)
