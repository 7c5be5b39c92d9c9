/*
 * Loads the pre-order detail for a driver, passenger and journey line, then the driver's order
 * detail when a driver guid is given, one request after the other. After both return it hides
 * loading. On a successful pre-order response it stamps the view model's context onto the data and
 * converts it to match info. It then attaches pool passenger journeys from the driver detail,
 * saves the match info and launches the journey detail load.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.launch

/**
 * @function 请求订单详情数据
 */
suspend fun fetchPreOrderDetailData(
    driverGuid: String,
    passengerGuid: String,
    journeyLineId: String,
    vm: HitchDriverPreMainVM,
    hitchPercent: Double,
) {
    // 先请求预订单详情，司机行程存在时再请求司机订单详情
    var driverOrderDetailResponse: HiResponse<DriverOrderDetail>? = null
    val preOrderDetialResponse =  HitchDriverRepo.getPreOrderDetail(driverGuid, passengerGuid, journeyLineId)
    if(!driverGuid.isNullOrEmpty()){
        // The second argument is passed empty, and this response is used further down only when it
        // succeeds.
        driverOrderDetailResponse = HitchDriverRepo.driverOrderDetail(driverGuid, "")
    }
    // Loading is dismissed whatever the outcome of either request.
    vm.dismissLoading()
    preOrderDetialResponse.takeIf { it.isSuccess() }?.data?.apply {
        this.hitchPercent = hitchPercent
        this.lineId = vm.lineId
        this.fromType = vm.from
        this.imMsgId = vm.imInviteMessageId
        val matchDriverInfo = this.convertToMatchDriverInfo()
        // 补充舒适度数据
        matchDriverInfo.matchOrder?.comfortType = this.passengerOrderDetail?.priceInfo?.comfortType ?: 0
        matchDriverInfo.matchOrder?.comfortExtraFee = this.passengerOrderDetail?.priceInfo?.comfortExtraFee ?: 0
        // A failed or missing driver response leaves the pool passenger fields as the conversion
        // set them.
        val driverOrderDetail = driverOrderDetailResponse?.takeIf { it.isSuccess() }?.data
        if(driverOrderDetail != null && driverOrderDetail.paxJourneys.isNotEmpty()){
            matchDriverInfo.firstPoolPaxDetail = driverOrderDetail.paxJourneys.first()
            // secondPoolPaxDetail is set whenever two or more journeys return.
            if(driverOrderDetail.paxJourneys.size >= 2){
                matchDriverInfo.secondPoolPaxDetail = driverOrderDetail.paxJourneys[1]
            }
        }
        //1. 保存匹配数据
        vm.updateMatchInfo(matchDriverInfo, true)
        //2. 请求司机订单详情
        vm.viewModelScope.launch {
            vm.loadPreJourneyDetail(matchDriverInfo, true, false)
        }
    }
}
