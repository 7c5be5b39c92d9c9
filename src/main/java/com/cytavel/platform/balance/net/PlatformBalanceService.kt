package com.cytavel.platform.balance.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.AddWithdrawAccountAction
import com.cytavel.platform.balance.model.api.BalanceDetailInfoAction
import com.cytavel.platform.balance.model.api.BalanceRecordsAction
import com.cytavel.platform.balance.model.api.BillDetailInfoAction
import com.cytavel.platform.balance.model.api.BillRecordsAction
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.api.WithdrawDetailInfoAction
import com.cytavel.platform.balance.model.api.WithdrawRecordsAction
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.model.response.BillRecordData
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.model.response.WithdrawRecordData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 *
 *@platformName PlatformBalanceService
 *@description  网络请求接口
 */
interface PlatformBalanceService {
    /**
     * 余额明细记录数据
     */
    @POST(".")
    @MustLogin
    fun queryBalanceRecords(@Body action: BalanceRecordsAction): Call<HiResponse<BalanceRecordData>>

    /**
     * 余额明细记录数据
     */
    @POST(".")
    @MustLogin
    fun queryBalanceDetailInfo(@Body action: BalanceDetailInfoAction): Call<HiResponse<Map<String, Any>>>

    /**
     * 应付明细记录数据
     */
    @POST(".")
    @MustLogin
    fun queryBillRecords(@Body action: BillRecordsAction): Call<HiResponse<BillRecordData>>

    /**
     * 应付明细记录数据
     */
    @POST(".")
    @MustLogin
    fun queryBillDetailInfo(@Body action: BillDetailInfoAction): Call<HiResponse<Map<String, Any>>>

    /**
     * 提现记录明细数据
     */
    @POST(".")
    @MustLogin
    fun queryWithdrawRecords(@Body action: WithdrawRecordsAction): Call<HiResponse<WithdrawRecordData>>

    /**
     * 提现记录明细数据
     */
    @POST(".")
    @MustLogin
    fun queryWithdrawDetailInfo(@Body action: WithdrawDetailInfoAction): Call<HiResponse<Map<String, Any>>>

    /**
     * 详情标签链接
     */
    @POST(".")
    @MustLogin
    fun queryDetailUrl(@Body action: GetDetailUrlAction): Call<HiResponse<List<DetailUrlData>>>

    /**
     * 添加提现账户页数据
     */
    @POST(".")
    @MustLogin
    fun queryAddWithdrawAccount(@Body action: AddWithdrawAccountAction): Call<HiResponse<Map<String, Any>>>
}
