/*
 * Loads one page of matched orders for the driver and shows it through the presenter's view. A
 * call started by a click sets isSearchEnabled and lastRequestType while the request runs and
 * resets them afterwards. Request type 2 sends chosenFilter and the second param, type 3 sends the
 * third param, and other types send cityRankType. Afterwards the filters are applied to presenter
 * state and each item is tagged with its page and type.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.allPoolingTypes

/**
 * 拉取匹配的数据列表
 */
internal suspend fun HitchDriverSuccessPresenterImplV1.loadMatchData(
    isFromClick: Boolean,
    requestType: Int,
    secondParam: RequestType2Param?,
    thirdParam: RequestType3Param?,
    isLoadMore: Boolean,
    pageIndex: Int,
    pageSize: Int,
    clickX: String,
    clickY: String,
    highwayFeeFilter: Int?,
    needUbtAcross: Boolean,
    lon: String,
    lat: String
) {
    if (isFromClick) {
        isSearchEnabled = true
        lastRequestType = requestType
    }
    val orderStatus2Param = when (requestType) {
        2 -> chosenFilter
        else -> cityRankType
    }
    val differentParam2 = when (requestType) {
        2 -> secondParam
        else -> null
    }
    val differentParam3 = when (requestType) {
        3 -> thirdParam
        else -> null
    }
    // In discover mode 2, pooling type 3 is dropped from the order types.
    val orderTypes = allPoolingTypes().let {
        if (view.discoverMode() != 2) {
            it
        } else {
            it.filter { type -> type != 3 }.toIntArray()
        }
    }
    // Load-more sends the journey ids already shown, while a first page sends none.
    val pageList =
        if (isLoadMore) view.getJourneyIds()
        else emptyList()
    val result = HitchDriverRepo.getDriverMatchOrderList(
        "", pageIndex, pageSize, orderStatus2Param, requestType,
        requestType2Param = differentParam2,
        requestType3Param = differentParam3,
        orderTypeList = orderTypes,
        currentOrderGuids = pageList,
        clickX = clickX,
        clickY = clickY,
        bearHighwayFeeType = highwayFeeFilter
    )
    // Both params are applied for every request type; highwayFeeFilter sets the highway fee for
    // type 2 and the time range for type 3.
    applyRequestType2(secondParam)
    applyRequestType3(thirdParam)
    when (requestType) {
        2 -> applyHighwayFee(highwayFeeFilter)
        3 -> applyTimeRange(highwayFeeFilter)
    }
    val data = result.data
    if (isFromClick) {
        isSearchEnabled = false
        lastRequestType = -1
    }
    if (result.isSuccess && data != null) {
        updateMatchOrderState(requestType == 2, data, needUbtAcross)

        val startPoint = "$lon,$lat"

        data.list?.forEach { item ->
            item.pageIndex = pageIndex
            item.requestType = requestType
            // The start position is stored only when a second or third param was given.
            if (null != secondParam || null != thirdParam) {
                item.ubtDriverStartPosition = startPoint
            }
        }
        showMatchListViews(data, isLoadMore)
    } else {
        // The message stays empty unless the result code matches PlugInUtil's code.
        var message = ""
        if (result.code == PlugInUtil.getCode()) {
            PlugInUtil.showThrottled(presenterContext, result.msg)
            message = result.msg ?: ""
        }
        view.showMessage(message)
    }
    if (!isLoadMore) view.hideLoading()
}
