/*
 * Success callback for the top-level search publish: it opens the match page with the returned
 * order detail, passing true where PublishDetailCallback passes false.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.networking.http.core.HiResponse

/**
 * 顶级搜单成功回调
 */
internal class TopSearchPublishCallback(
    private val presenter: HitchDriverSuccessPresenterImplV2
) : (HiResponse<DriverOrderDetail>) -> Unit {

    override fun invoke(response: HiResponse<DriverOrderDetail>) {
        presenter.openMatchDriverPage(response.data, true)
    }
}

/**
 * Exposes a new callback for the presenter as a plain function type.
 */
internal fun onClickTopSearchPublishSuccess(
    presenter: HitchDriverSuccessPresenterImplV2
): (HiResponse<DriverOrderDetail>) -> Unit = TopSearchPublishCallback(presenter)
