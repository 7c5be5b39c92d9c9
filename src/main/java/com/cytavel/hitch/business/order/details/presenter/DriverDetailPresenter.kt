/*
 * Defines the contract between a driver order-detail screen and its presenter. The presenter
 * exposes one refresh call and reports back through the nested View, which also takes on error,
 * loading and message display from shared view interfaces. Nothing here fixes which View methods a
 * refresh calls, or in what order.
 */
package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.map.PaxPoiEntity
import com.cytavel.hitch.business.reward.model.DriverRewardDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

interface DriverDetailPresenter: BasePresenter {
    interface View: ErrorMessageView, LoadingView, MessageView {
        fun showRewardRoutePopup(dialogData: DriverRewardDialogData)

        fun showRewardPopup(driverRewardDialogData: DriverRewardDialogData)

        /**
         * The journey id is never null, but the position list may be, so implementations must
         * handle a null list.
         */
        fun showPassengerPositions(paxJourneyId:String, latestPositions: List<LatestPositionItem>?)

        /**
         * Takes null, so the view must handle a call with no match data.
         */
        fun showSelectedPax(data: MatchDriverInfo?)

        fun showPaxPoints(points: List<PaxPoiEntity>)

        fun showDriverMatchInfo(detail: MatchDriverInfo)

        fun showDriverOrderDetail(detail: DriverOrderDetail)

        /**
         * The code may be null, so the dialog must render without one.
         */
        fun showErrorDialog(errData: ErrorDialogData, code: Int?)

        fun finish()

        fun showRoutePath(routePath: RoutePathList)

        fun showRouteDetail(detail: RoutePathList)

        fun clearRouteState()
    }

    /**
     * The callback defaults to null, so callers may refresh without one; when given, it may
     * receive a null detail.
     */
    fun refreshDriverOrderDetail(success: ((DriverOrderDetail?)->Unit)? = null)
}
