/*
 * Bridges a tiny app's "message/bifrost" calls to the shared HLMessagePusher. doAction re-reads
 * the params with Gson and dispatches on method. "msg_receiveMessage" picks a pusher receive mode
 * by channel on the UI thread and hands it a listener. "msg_unregisterReceiver" drops the listener
 * and subscriptions. Every failure answers through callback with success false and errorCode -1; a
 * receive may answer many times, once per shown message, and an unregister never answers.
 */
package com.cytavel.messagekit.bifrost

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.messagekit.engine.model.HLMessageBiFrostData
import com.cytavel.messagekit.engine.model.HLMessageBiFrostParams
import com.cytavel.messagekit.manager.HLMessageShowListener
import com.cytavel.messagekit.view.HLMessagePusher

@BifrostService(name = "message/bifrost")
class HLMessageBiFrostService : BaseBiFrostPlugin() {

    /**
     * Channel codes matched against param.channel; any other value, null included, is answered as
     * unsupported.
     */
    private val RECEIVE_TYPE_TCP = "0" //通过TCP推送的H5消息
    private val RECEIVE_TYPE_HTTP = "1" //通过HTTP推送的H5消息
    private val RECEIVE_TYPE_BOTH = "2" //同时接受http、tcp推送消息

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            //获取消息参数
            val dataStr = JSONObject.toJSONString(params)
            // The fastjson params are written to a string and read back with Gson to fill
            // HLMessageBiFrostData.
            val biFrostData = Gson().fromJson(dataStr, HLMessageBiFrostData::class.java)
            // A null parse result or a missing param both return the same -1 "参数为空" error before
            // the method is examined.
            if (biFrostData == null) {
                callback(errorMessage(-1, "参数为空"))
                return
            }
            if (biFrostData.param == null) {
                callback(errorMessage(-1, "参数为空"))
                return
            }
            when {
                //接收消息
                biFrostData.method == "msg_receiveMessage" -> {

                    // `or` evaluates both sides; either empty field fails the request, e.g.
                    // pageUrl "a" with url "" returns the error.
                    if (TextUtils.isEmpty(biFrostData.param?.pageUrl) or TextUtils.isEmpty(
                            biFrostData.param?.url
                        )
                    ) {
                        callback(errorMessage(-1, "pageUrl or url is empty!"))
                        return
                    }
                    // Pusher calls and the unsupported-channel reply both run on the UI thread.
                    context.runOnUiThread {
                        //按渠道选择接收方式
                        when (biFrostData.param?.channel) {
                            RECEIVE_TYPE_TCP -> receiveTypeTcp(context, biFrostData.param!!, callback)
                            RECEIVE_TYPE_HTTP -> receiveTypeHttp(context, biFrostData.param!!, callback)
                            RECEIVE_TYPE_BOTH -> receiveTypeBoth(context, biFrostData.param!!, callback)
                            else -> {
                                callback(errorMessage(-1, "暂不支持该功能"))
                            }
                        }
                    }
                }
                //取消订阅接口
                biFrostData.method == "msg_unregisterReceiver" -> {
                    //取消订阅接口 取消所有订阅，或取消某页面的订阅
                    unRegisterListener()
                    // unRegisterListener has already run; an empty pageUrl then removes every
                    // subscription for this Activity, otherwise only that page's is cancelled.
                    if (TextUtils.isEmpty(biFrostData.param?.pageUrl)) {
                        HLMessagePusher.getInstance().unregisterReceiver(context)
                    } else {
                        HLMessagePusher.getInstance().cancel(biFrostData.param?.pageUrl)
                    }
                }
                else -> {
                    callback(errorMessage(-1, "暂不支持该功能"))
                }
            }
        } catch (e: Exception) {
            // Any exception from parsing or dispatch collapses into one generic -1 error.
            callback(errorMessage(-1, "调用出错"))
        }
    }


    //通过TCP推送的H5消息
    private fun receiveTypeTcp(
        context: Activity,
        biFrostData: HLMessageBiFrostParams,
        callback: (JSONObject) -> Unit
    ) {
        HLMessagePusher.getInstance().receiveWebViewMessageTCP(
            context, biFrostData.pageUrl, biFrostData.url?.let {
                // url was checked non-empty in doAction, so let always yields a listener, here
                // tagged with channel "0".
                registerShowListener(callback, RECEIVE_TYPE_TCP, it)
            }
        )
    }
    //通过HTTP推送的H5消息
    private fun receiveTypeHttp(
        context: Activity,
        biFrostData: HLMessageBiFrostParams,
        callback: (JSONObject) -> Unit
    ) {
        HLMessagePusher.getInstance().showWebViewMessage(
            context, biFrostData.pageUrl, null, biFrostData.url?.let {
                // Same listener pattern, tagged with channel "1".
                registerShowListener(callback, RECEIVE_TYPE_HTTP, it)
            }
        )
    }
    //同时接受http、tcp推送消息
    private fun receiveTypeBoth(
        context: Activity,
        biFrostData: HLMessageBiFrostParams,
        callback: (JSONObject) -> Unit
    ) {
        HLMessagePusher.getInstance().receiveWebViewMessage(
            context, biFrostData.pageUrl, biFrostData.url?.let {
                // Same listener pattern, tagged with channel "2".
                registerShowListener(callback, RECEIVE_TYPE_BOTH, it)
            }
        )
    }

    private fun unRegisterListener() {
        HLMessagePusher.getInstance().unregisterListener()
    }

    /**
     * Builds a listener reporting each message the pusher shows: pageUrl and msgId come from the
     * pusher, url and channel from the request.
     */
    private fun registerShowListener(
        callback: (JSONObject) -> Unit,
        channel: String,
        url: String
    ): HLMessageShowListener = HLMessageShowListener { pageUrl, msgId ->
        try { //发送给H5的消息
            val messageInfo = JSONObject().apply {
                put("pageUrl", pageUrl)
                put("url", url)
                put("channel", channel)
                put("msgId", msgId)
                put("success", true)
            }
            // This callback may fire once per message; any exception while building or sending it
            // is swallowed and never reaches the pusher.
            callback(messageInfo)
        } catch (e: Exception) {

        }
    }

    //构造错误消息
    private fun errorMessage(code: Int, message: String): JSONObject {
        // Every error reply has this shape, e.g. errorMessage(-1, "调用出错") gives success false,
        // message "调用出错", errorCode -1.
        return JSONObject().apply {
            put("success", false)
            put("message", message)
            put("errorCode", code)
        }
    }

}
