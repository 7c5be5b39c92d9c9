/*
 * Loads a pre-order detail and, when a driver guid is given, the driver's order detail, then
 * merges presenter fields, comfort pricing and up to two pooled passenger journeys into match
 * info, shows it, and launches a follow-up load.
 */
package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.launch

/**
 * 获取预览订单详情，补充司机行程信息后展示
 */
private suspend fun DriverDetailPresenterImpl.preOrderDetail(
    driverGuid: String, passengerGuid: String,
    journeyLineId: String, hitchPercent: Double
) {
    val result = HitchDriverRepo.getPreOrderDetail(driverGuid, passengerGuid, journeyLineId, this)
    val resultOrderDetail =
        if (driverGuid.isNotEmpty()) HitchDriverRepo.driverOrderDetail(driverGuid, "") else null
    // Loading is hidden before checking success, so a failed result still clears the spinner.
    view.hideLoading()
    result.takeIf { it.isSuccess }
        ?.data
        ?.apply {
            this.hitchPercent = hitchPercent
            this.lineId = this@preOrderDetail.lineId
            this.fromType = this@preOrderDetail.fromType
            this.imMsgId = this@preOrderDetail.imMsgId
            driverMatchInfo = this.convertToMatchDriverInfo()
            driverMatchInfo?.matchOrder?.apply {
                this.comfortType = passengerOrderDetail?.priceInfo?.comfortType ?: 0
                this.comfortExtraFee = passengerOrderDetail?.priceInfo?.comfortExtraFee ?: 0
            }
            resultOrderDetail?.takeIf { it.isSuccess }?.data?.run {
                // 轮询间隔由秒转为毫秒
                this@preOrderDetail.pollDuration = this.pollDuration.times(1000)
                if (this.paxJourneys.isNotEmpty()) {
                    driverMatchInfo?.firstPoolPaxDetail = this.paxJourneys.first()
                    // A second passenger is set whenever two or more journeys return.
                    if (this.paxJourneys.size >= 2) {
                        driverMatchInfo?.secondPoolPaxDetail = this.paxJourneys[1]
                    }
                }
            }
            driverMatchInfo?.let {
                view.showMatchDriverInfo(it)
                // The follow-up runs only if coroutine is non-null; otherwise nothing further
                // loads.
                coroutine?.launch {
                    preOrderDetailV2(it, true)
                }
            }
        }
}
