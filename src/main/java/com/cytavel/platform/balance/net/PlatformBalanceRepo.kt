/*
 * Wraps every PlatformBalanceService request as a suspend function for coroutine callers. The
 * requests cover balance, payable-bill and withdrawal records, their details, detail-page links
 * and the add-withdrawal-account page. Each method takes an action object, hands it unchanged to
 * the matching service method and returns the HiResponse it awaits. The object keeps no state, so
 * its methods can be called in any order.
 */
package com.cytavel.platform.balance.net

import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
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

/**
 *
 *@platformName PlatformBalanceRepo
 *@description  网络数据仓库
 */
object PlatformBalanceRepo {
    /**
     * 余额明细记录数据
     */
    suspend fun queryBalanceRecords(action: BalanceRecordsAction): HiResponse<BalanceRecordData> {
        // Each query builds the service from HelloAllPayNetClient and suspends on await() until the
        // Call finishes. The HiResponse is returned without unwrapping, so callers check success
        // themselves.
        return HelloAllPayNetClient
            .createService(PlatformBalanceService::class.java)
            .queryBalanceRecords(action)
            .await()
    }


    /**
     * 余额明细记录数据
     */
    suspend fun queryBalanceDetailInfo(action: BalanceDetailInfoAction): HiResponse<Map<String, Any>> {
        // This follows the same path as the records query, but the body is typed only as
        // Map<String, Any>. The caller reads detail fields by key and must cast each value itself.
        return HelloAllPayNetClient
            .createService(PlatformBalanceService::class.java)
            .queryBalanceDetailInfo(action)
            .await()
    }

    /**
     * 应付明细记录数据
     */
    suspend fun queryBillRecords(action: BillRecordsAction): HiResponse<BillRecordData> {
        // The bill list arrives typed as BillRecordData inside the HiResponse.
        return HelloAllPayNetClient
            .createService(PlatformBalanceService::class.java)
            .queryBillRecords(action)
            .await()
    }


    /**
     * 应付明细记录数据
     */
    suspend fun queryBillDetailInfo(action: BillDetailInfoAction): HiResponse<Map<String, Any>> {
        // Bill detail is also an untyped Map<String, Any>, keyed by the field names the server
        // sends.
        return HelloAllPayNetClient
            .createService(PlatformBalanceService::class.java)
            .queryBillDetailInfo(action)
            .await()
    }

    /**
     * 提现记录明细数据
     */
    suspend fun queryWithdrawRecords(action: WithdrawRecordsAction): HiResponse<WithdrawRecordData> {
        // The withdrawal list arrives typed as WithdrawRecordData.
        return HelloAllPayNetClient
            .createService(PlatformBalanceService::class.java)
            .queryWithdrawRecords(action)
            .await()
    }


    /**
     * 提现记录明细数据
     */
    suspend fun queryWithdrawDetailInfo(action: WithdrawDetailInfoAction): HiResponse<Map<String, Any>> {
        // Withdrawal detail, like the balance and bill detail queries, comes back as an untyped
        // Map<String, Any>.
        return HelloAllPayNetClient
            .createService(PlatformBalanceService::class.java)
            .queryWithdrawDetailInfo(action)
            .await()
    }

    /**
     * 详情标签链接
     */
    suspend fun queryDetailUrl(action: GetDetailUrlAction): HiResponse<List<DetailUrlData>> {
        // The result is a List, so several detail-page links come back in one response.
        return HelloAllPayNetClient
            .createService(PlatformBalanceService::class.java)
            .queryDetailUrl(action)
            .await()
    }

    /**
     * 添加提现账户页数据
     */
    suspend fun queryAddWithdrawAccount(action: AddWithdrawAccountAction): HiResponse<Map<String, Any>> {
        // Every endpoint in PlatformBalanceService is a POST to "." marked @MustLogin, so these
        // requests differ only by the action body sent.
        return HelloAllPayNetClient
            .createService(PlatformBalanceService::class.java)
            .queryAddWithdrawAccount(action)
            .await()
    }
}
