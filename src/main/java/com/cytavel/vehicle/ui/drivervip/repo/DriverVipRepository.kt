/*
 * Declares the data source for driver VIP features: expiry reminders, and tie-sale offers with
 * their payment flow. The expiry part is stateful. HLPHDriverVipExpireManager calls
 * loadVipExpireDataWithStatus first, reads shouldShowVipExpireDialog and driverVipExpireResult
 * only after it returns true, and calls recordVipExpireDialogShown after showing the dialog.
 * Tie-sale and pay-success calls come in general and taxi variants that share result types, and
 * each remote call returns a HiResponse wrapper.
 */
package com.cytavel.vehicle.ui.drivervip.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireResult
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipOpenResult
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPayParamsRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPaySuccessRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPaySuccessResult
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipTieSaleDetailRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipTieSaleDetailResult
import com.cytavel.vehicle.ui.drivervip.data.model.TaxiDriverVipPaySuccessRequest
import com.cytavel.vehicle.ui.drivervip.data.model.TaxiDriverVipTieSaleDetailRequest

/**
 * Implemented by DriverVipRepositoryImpl, which the expiry manager builds from the application
 * context.
 */
interface DriverVipRepository {

    /**
     * 获取司机省钱卡到期提醒数据
     */
    val driverVipExpireResult: DriverVipExpireResult?

    /**
     * 获取司机省钱卡到期提醒数据和展示状态
     */
    suspend fun loadVipExpireDataWithStatus(bizType: HLPHDriverVipBizType): Boolean

    /**
     * 是否应该展示到期提醒dialog
     */
    fun shouldShowVipExpireDialog(): Boolean


    /**
     * 记录到期提醒dialog已展示
     */
    fun recordVipExpireDialogShown()

    /**
     * 获取司机省钱卡tiesale信息
     * @param request 请求参数
     * @return 省钱卡tiesale信息
     */
    suspend fun getDriverVipTieSaleResult(request: DriverVipTieSaleDetailRequest): HiResponse<DriverVipTieSaleDetailResult>

    /**
     * 出租车司机省钱卡获取 TieSale
     * @param request 请求参数
     */
    suspend fun getTaxiDriverVipTieSaleResult(request: TaxiDriverVipTieSaleDetailRequest): HiResponse<DriverVipTieSaleDetailResult>

    /**
     * 获取司机省钱卡支付成功结果
     * @param request 请求参数
     * @return Tiesale支付结果
     */
    suspend fun getDriverVipPaySuccessResult(request: DriverVipPaySuccessRequest): HiResponse<DriverVipPaySuccessResult>


    /**
     * 出租车司机省钱卡支付 Result
     * @param request 支付成功参数
     */
    suspend fun getTaxiDriverVipPaySuccessResult(request: TaxiDriverVipPaySuccessRequest): HiResponse<DriverVipPaySuccessResult>

    /**
     * 获取司机省钱卡支付参数请求结果
     * @param request 请求参数
     * @return 支付参数
     */
    suspend fun getDriverVipPayParamsResult(request: DriverVipPayParamsRequest): HiResponse<DriverVipOpenResult>
}
