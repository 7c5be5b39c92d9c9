/*
 * Starts a WeChat login through the OpenSDK and delivers the outcome as JSON to a callback kept in
 * WeChatAuthStore. authorize stores the callback, then sendAuthRequest builds a SendAuth request
 * from the app id, scope and state in the data. If sending fails, a fail result is reported at
 * once. If it succeeds, a local broadcast receiver is registered once and stays registered until
 * reset. When the result broadcast arrives, its extras become a JSON object passed to
 * notifyResult, which calls the stored callback and then clears it, so each stored callback gets
 * at most one result.
 */
package com.cytavel.wechatauth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.intf.IAuthModule
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * des:微信授权核心类
 *
 */
object WeChatAuthModuleCore : IAuthModule {

    private var callBack: AuthFinishCallBack?=null

    private var receiver: AuthResultReceiver ?= null

    private var receiverContext: Context? = null

    private fun sendAuthRequest(context: Context?,data:JSONObject?) {
        if(context == null)return
        // Data needs all three keys, because JSONObject.getString throws when a key is missing.
        val appId = data?.getString(Constants.keyAppId)
        val scope = data?.getString(Constants.keyScope)
        val state = data?.getString(Constants.keyState)
        // An empty or null app id or scope falls back to the Constants defaults; state is only set
        // on the request when non-empty.
        val appId2 = if (TextUtils.isEmpty(appId)) Constants.defaultAppId else appId
        val scope2 = if (TextUtils.isEmpty(scope)) Constants.defaultScope else scope
        val api = WXAPIFactory.createWXAPI(context, appId2, true)
        val req = SendAuth.Req().apply {
            this.scope = scope2
        }
        if (!TextUtils.isEmpty(state)) {
            req.state = state
        }
        // When the SDK refuses the request, the fail marker is written into the caller's own data
        // object, and that object is sent back as the result.
        if (!api.sendReq(req)) {
            data?.put(Constants.keyResult, Constants.resultFail)
            notifyResult(data)
            return
        } else if (receiver == null){
            receiver= AuthResultReceiver()
            receiverContext = context.applicationContext
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver!!, IntentFilter(Constants.authResultAction))
        }
    }


    /**
     * Unregisters the receiver only when both it and its context are set, then clears both, so the
     * next request registers a fresh receiver.
     */
    fun reset() {
        callBack = null
        val r = receiver
        val c = receiverContext
        if (r != null && c != null) {
            LocalBroadcastManager.getInstance(c).unregisterReceiver(r)
        }
        receiverContext = null
        receiver = null
    }

    override fun authorize(context: Context?,data:JSONObject?,callback: AuthFinishCallBack?) {
        if(context == null)return
        callBack = callback
        // notifyResult reads the callback from the store, not from the private field.
        WeChatAuthStore.callBack = callback
        sendAuthRequest(context,data)
    }


    private class AuthResultReceiver:BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val object2 = JSONObject()
            // A missing error code extra is reported as -1.
            object2.put(Constants.keyErrCode, intent?.getIntExtra(Constants.keyErrCode, -1))
            object2.put(Constants.keyCode, intent?.getStringExtra(Constants.keyCode))
            object2.put(Constants.keyState, intent?.getStringExtra(Constants.keyState))
            object2.put(Constants.keyLang, intent?.getStringExtra(Constants.keyLang))
            object2.put(Constants.keyCountry, intent?.getStringExtra(Constants.keyCountry))
            notifyResult(object2)
        }

    }
    fun  notifyResult(data:JSONObject?){
        val callback = WeChatAuthStore.callBack
        callback?.onResult(data)
        WeChatAuthStore.clear()
    }

}
