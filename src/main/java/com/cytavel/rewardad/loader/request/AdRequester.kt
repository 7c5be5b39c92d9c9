/*
 * Base class for ad requesters. startRequest logs the request and passes it to the subclass's
 * load. The default success and failure callbacks log the outcome, then both call onRequestEnd.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logError
import com.cytavel.rewardad.ext.logInfo
import com.cytavel.rewardad.loader.result.SuccessResult

abstract class AdRequester : IOnAdRequestListener {

    fun startRequest(reqInfo: ReqInfo) {
        logInfo("DSP 开始请求 >> $reqInfo")
        load(reqInfo)
    }

    abstract fun load(reqInfo: ReqInfo)

    override fun onCacheComplete(reqInfo: ReqInfo) {
        logInfo("DSL 物料缓存完成 >> $reqInfo")
    }

    override fun onRequestFailed(reqInfo: ReqInfo, sdkType: SDKType, errorCode: Int, message: String?) {
        logError("DSP 请求失败 >> $errorCode : $message $reqInfo")
        // A failure still ends the request. An override that skips super loses this onRequestEnd
        // call.
        onRequestEnd(reqInfo)
    }

    override fun onRequestEnd(reqInfo: ReqInfo) {
        logInfo("DSP 请求结束 >> $reqInfo")
    }

    override fun onRequestSuccess(reqInfo: ReqInfo, successResult: SuccessResult) {
        logInfo("DSP 请求成功 >> $reqInfo")
        onRequestEnd(reqInfo)
    }
}
