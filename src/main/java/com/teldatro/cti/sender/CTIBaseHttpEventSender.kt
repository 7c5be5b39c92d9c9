/*
 * Sends function events to a cloud gateway over HTTP and turns the reply into a result. send
 * builds the action string, posts the event through a gateway service created on first use, and
 * runs event and response through the network interceptor chain. A reply without data maps to
 * Success or NetError; a reply with data goes back through handlerEvent.
 */
package com.teldatro.cti.sender

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.interceptor.CTIInterceptorChain
import com.teldatro.cti.repo.CTIHttpService
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.EnvironmentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class CTIBaseHttpEventSender : CTIBaseEventSender() {
    /**
     * Cached on first read, so supportSenderType keeps the value that bizType() returned then.
     */
    private val _bizType: String by lazy {
        bizType()
    }

    private val _gatewayType: String by lazy {
        gatewayType()
    }

    private val mCTIHttpService: CTIHttpService by lazy {
        FetchManager.getInstance().createService(
            _gatewayType,
            CTIHttpService::class.java
        )
    }

    private suspend fun action(): String {
        val isLogin = withContext(Dispatchers.IO) {
            !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())
        }
        return (if (isLogin) loginAction() else logoutAction()).also {
            if (TextUtils.isEmpty(it)) {
                throw RuntimeException("确保action不能为空")
            }
        }
    }

    abstract fun loginAction(): String

    abstract fun logoutAction(): String

    final override suspend fun send(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        // For bizType "a", target "b" and function "c" the action becomes "a.b.c"; outside the
        // test environment, missing parts leave action unchanged and the request still goes out.
        if (event is CTIFunctionEvent && bizType().isNotEmpty() && event.targetName.isNotEmpty() && event.functionName.isNotEmpty()) {
            event.action = "${bizType()}.${event.targetName}.${event.functionName}"
        } else if (EnvironmentUtils.isTestEnvironment()) {
            throw RuntimeException("请求缺少核心参数，请检查bizType、targetName、functionName是否都不为空，或者event类型不为CTIFunctionEvent")
        }
        val response = sendEventByHttp(event)
        val pair = CTIInterceptorChain(
            CTIManagerCenter.networkInterceptors,
            0,
            Pair(event, response)
        ).proceed(Pair(event, response))
        // Without data, isSuccess alone picks Success or NetError, with the response code kept and
        // a null msg turned into "".
        return if (!pair.second.isSuccess && pair.second.getData() == null) {
            Constant.Result.NetError(
                code = pair.second.code,
                message = pair.second.msg ?: ""
            ) to pair.first
        } else if (pair.second.getData() == null) {
            if (pair.second.isSuccess) {
                Constant.Result.Success(pair.second.code) to pair.first
            } else {
                Constant.Result.NetError(
                    code = pair.second.code,
                    message = pair.second.msg ?: ""
                ) to pair.first
            }
        } else {
            // Data is non-null here; the returned event is dispatched as a new one, and its
            // handler's result becomes the result of send.
            val ctiEvent = pair.second.getData()!!
            handlerEvent(ctiEvent)
        }
    }

    open suspend fun sendEventByHttp(event: CTIEvent): HiResponse<CTIEvent> {
        return mCTIHttpService.postEvent(event).await()
    }

    override fun supportSenderType(clientType: Constant.CTIClientType, bizType: String): Boolean {
        // Requires the cloud client type and an exact match with the cached business type.
        return clientType is Constant.CTIClientType.CTIClientTypeCloud && bizType == _bizType
    }
}
