package com.cytavel.express.business.driver.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.express.business.driver.model.ExpressDeliverSceneDsl
import com.cytavel.express.business.driver.model.ExpressDsl
import com.cytavel.express.repo.deliver.model.res.ExpressQuoteResultInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfoV2
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem

/**
 * Contract between the driver order detail screen and its presenter. The View adds order-specific
 * screens to the shared error, loading and message displays.
 */
interface ExpressDriverOrderDetailPresenter : BasePresenter {
    interface View : ErrorMessageView, LoadingView, MessageView {
        fun getCurrentStatus(): Int

        fun showDsl(dslDataInfo: ExpressDsl?)

        fun showDslData(dslData: ExpressDeliverSceneDsl?)

        fun showReceiveOrderInfo(receiveInfo: DriverReceiveOrderInfo)

        fun showReceiveOrderInfoV2(receiveInfo: DriverReceiveOrderInfoV2)

        fun showNoticeBar()

        fun showContent(content: String)

        /**
         * Carries the numeric code with the text so the view can handle particular codes, not just
         * show the message.
         */
        fun showErrorWithCode(code: Int,errorMsg:String)

        fun showPickupConfirm()

        fun showArriveStartDialog()

        fun showEmptyState()

        fun showRefreshState()

        /**
         * quotation may be null; implementations must handle an absent value.
         */
        fun showQuotation(quotation: Int?)

        fun showWechatNoticeDialog()

        fun showWechatNotice(wechatNoticeItem: WechatNoticeItem)

        fun showQuoteResult(quoteResult: ExpressQuoteResultInfo)

        fun showOrderCancelled()

        fun dismissDialog()

        fun showReceiveSuccess()

        /**
         * dslDataInfos may be null, so implementations must not assume a list.
         */
        fun showDslList(source: Int,dslDataInfos: List<ExpressDeliverSceneDsl>?)
    }
}
