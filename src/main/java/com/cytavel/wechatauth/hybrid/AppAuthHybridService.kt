/*
 * Exposes a hybrid method that web pages call to get a WeChat authorization code. The method
 * checks for a model, then checks that WeChat is installed. It parses the model into UserInfo and
 * requires a non-empty scope. It then forwards app id, state and scope to WeChatAuthModuleCore.
 * Every outcome, including failures, goes back through callbackOk with a result field in the JSON.
 */
package com.cytavel.wechatauth.hybrid

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.wechatauth.WeChatAuthModuleCore
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.model.UserInfo
import com.cytavel.wechatauth.utils.AuthUtils
import org.json.JSONObject

/**
 * des:调用微信授权模块
 */
@HybridService(name = "authService/tripartite")
class AppAuthHybridService:BaseHybridService() {

    @HybridMethod
    fun auth_getWechatAuthCode(proto: JsCallProto?) {
        val json = JSONObject()
        // A null proto or empty model yields a fail result; with a null proto no reply can be
        // sent.
        if(proto?.model.isNullOrEmpty()) {
            json.put(Constants.keyResult, Constants.resultFail)
            proto?.let {
                jsCallbackHandler.callbackOk(json, it.callbackId)
            }
            return
        }
        //先检查微信是否安装
        if (!AuthUtils.isPackageInstalled( activity, Constants.weChatPackageName)) {
            json.put(Constants.keyResult, Constants.resultNotInstalled)
            jsCallbackHandler.callbackOk(json, proto?.callbackId)
            return
        }
        val userInfo = JSON.parseObject(proto?.model, UserInfo::class.java)

        // A null scope becomes an empty string and is then rejected below; a null state becomes
        // empty, and the core then leaves the request state unset.
        val scope: String? = if (userInfo?.scope == null) "" else userInfo?.scope
        // An empty app id lets the core substitute its default app id.
        val appId = userInfo?.appId ?: ""
        val state: String? = if (userInfo?.state == null) "" else userInfo?.state

        if (TextUtils.isEmpty(scope)) {
            json.put(Constants.keyResult, Constants.resultFail)
            jsCallbackHandler.callbackOk(json, proto?.callbackId)
            return
        }

        json.put(Constants.keyAppId, appId)
        json.put(Constants.keyState, state)
        json.put(Constants.keyScope, scope)
        // On a non-null result, reset unregisters the broadcast receiver before the JSON is
        // returned to the page. A null result gets neither a reset nor a reply.
        WeChatAuthModuleCore.authorize(activity, json, object : AuthFinishCallBack {
            override fun onResult(data: JSONObject?) {
                data?.let {
                    WeChatAuthModuleCore.reset()
                    proto?.let {  bb->
                        jsCallbackHandler.callbackOk(data, bb.callbackId)
                    }
                }

            }
        })
    }


}
