package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.result.SuccessResult

/**
 * Steps of one ad request: success or failure, the material cached, and the end.
 */
interface IOnAdRequestListener {
    fun onCacheComplete(reqInfo: ReqInfo)
    fun onRequestFailed(reqInfo: ReqInfo, sdkType: SDKType, errorCode: Int, message: String?)
    fun onRequestEnd(reqInfo: ReqInfo)
    fun onRequestSuccess(reqInfo: ReqInfo, successResult: SuccessResult)
}
