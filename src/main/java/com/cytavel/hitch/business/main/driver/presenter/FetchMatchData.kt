/*
 * Loads one page of driver match orders through HitchDriverRepo and passes the result to the
 * presenter and its view. A click-triggered load shows the page state before the request and
 * resets it afterwards, whether or not the request succeeded. A fresh load, but not a load-more,
 * finishes the view's refresh.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.allPoolingTypes

internal suspend fun fetchMatchData(
    presenter: HitchDriverSuccessPresenterImplV2,
    isFromClick: Boolean,
    requestType: Int,
    secondParam: RequestType2Param?,
    thirdParam: RequestType3Param?,
    isLoadMore: Boolean,
    pageIndex: Int,
    pageSize: Int,
    clickX: String?,
    clickY: String?,
    needUbtAcross: Boolean,
    lon: String?,
    lat: String?
) {
    if (isFromClick) {
        presenter.setPageShown(true)
        presenter.setPublishStatus(requestType)
    }
    val response = HitchDriverRepo.getDriverMatchOrderList(
        "",
        requestType = requestType,
        address2Param = when (requestType == 2) {
            true -> secondParam
            else -> null
        },
        address3Param = when (requestType == 3) {
            true -> thirdParam
            else -> null
        },
        // With filter mode 0, pooling type 3 is left out
        orderLevels = when (presenter.filterViewModel.getFilterMode() == 0) {
            true -> allPoolingTypes().filter { it != 3 }.toIntArray()
            else -> allPoolingTypes()
        },
        locationGuids = when (isLoadMore) {
            true -> presenter.view.getLoadedGuids()
            else -> listOf()
        },
        selectedTab = when (requestType == 2) {
            true -> presenter.filterViewModel.getTabForType2()
            else -> presenter.filterViewModel.getTabForOtherTypes()
        },
        pageIndex = pageIndex, pageSize = pageSize,
        sortType = 0,
        clickRefreshLon = clickX, clickRefreshLat = clickY,
        extParams = null
    )
    // Both params are stored after every request, whether it succeeded or failed and whichever one
    // was sent.
    presenter.setRequest2Param(secondParam)
    presenter.setRequest3Param(thirdParam)
    val data = response.data
    // The reset values are false and -1, undoing the settings made at the top.
    if (isFromClick) {
        presenter.setPageShown(false)
        presenter.setPublishStatus(-1)
    }
    if (response.isSuccess && data != null) {
        presenter.updateMatchInfo(requestType == 2, data, needUbtAcross)
        val ubtDriverStartPosition = "$lon,$lat"
        // Each item records its page and request type. The lon,lat start position is attached only
        // when a second or third param was given.
        data.list?.forEach { info ->
            info.pageIndex = pageIndex
            info.requestType = requestType
            if (secondParam != null || thirdParam != null) {
                info.ubtDriverStartPosition = ubtDriverStartPosition
            }
        }
        presenter.showMatchListViews(data, isLoadMore)
    } else {
        // Only a failure whose code equals PlugInUtil.getCode() shows a throttled message and
        // passes msg on. Any other failure gives the view an empty string.
        presenter.view.showMatchDataError(when (response.code == PlugInUtil.getCode()) {
            true -> {
                PlugInUtil.showThrottled(
                    presenter.context,
                    response.msg
                )
                response.msg ?: ""
            }
            else -> ""
        })
    }
    if (!isLoadMore) {
        presenter.view.finishRefresh()
    }
}
