/*
 * Fetches the front-end blacklist for a business app key, method and platform, and returns it with
 * the original query and an error code attached. The query fields are serialized to JSON as arg0
 * and signed with the shared helper using one timestamp. The signature, app key, timestamp and SDK
 * source travel together in arg1. The repository performs the call, and the result keeps its
 * default blacklist unless the response succeeds with data. setBlackList separately hands an
 * already obtained list to HLBlackList.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.blacklist.BlackListArg0
import com.cytavel.map.model.blacklist.BlackListArg1
import com.cytavel.map.model.blacklist.BlackListItem
import com.cytavel.map.model.blacklist.HLBlackList
import com.cytavel.map.model.blacklist.HLBlackListQuery
import com.cytavel.map.model.blacklist.HLBlackListResult
import com.cytavel.map.model.net.api.HLLBSBlackListRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HLWebBlackListManager {

    suspend fun getBlackListResult(blackListQuery: HLBlackListQuery): HLBlackListResult {
        val blackListResult = HLBlackListResult()
        blackListResult.blackListQuery = blackListQuery

        val innerArg0 = BlackListArg0(
            appKey = blackListQuery.businessAppKey,
            method = blackListQuery.method,
            platform = blackListQuery.platform
        )
        // The signature is computed over this exact JSON string and the same string is sent as
        // arg0, so it must not be rebuilt or changed after signing.
        val arg0 = GsonUtils.toJson(innerArg0)
        // The one timestamp string feeds both the signature and arg1; generating a second value
        // would make them disagree.
        val timestamp = System.currentTimeMillis().toString()
        val appKey = blackListQuery.appKey
        val src = HLWebLbsManager.sdkSource
        val secretKey = blackListQuery.secretKey
        val signature = HLWebLbsManager.createSignature(arg0, secretKey, timestamp)
        val arg1 = BlackListArg1(
            appKey = appKey,
            timestamp = timestamp,
            src = src,
            signature = signature
        )
        val blackListRequest = HLLBSBlackListRequest()
        blackListRequest.arg0 = arg0
        blackListRequest.arg1 = arg1
        blackListRequest.method = "getFrontBlacklist"
        val response = HLMapLbsRepo.getBlackListResult(blackListRequest)
        // The repository call above runs in the caller's context; only the copy of the blacklist
        // runs on Dispatchers.IO.
        withContext(Dispatchers.IO) {
            if (response.isSuccess) {
                // If either data level is null, blacklist keeps whatever default HLBlackListResult
                // gives it.
                response.data?.data?.let {
                    blackListResult.blacklist = it.blacklist
                }
            }
        }
        try {
            // Error info is filled on success and failure alike, and a null msg becomes an empty
            // string.
            blackListResult.errorInfo = HLLBSErrorInfo(response.code, response.msg.orEmpty())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return blackListResult
    }

    fun setBlackList(blackList: List<BlackListItem>) {
        HLBlackList.setBlackList(blackList)
    }
}
