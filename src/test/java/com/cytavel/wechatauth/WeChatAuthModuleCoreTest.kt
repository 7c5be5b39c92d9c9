package com.cytavel.wechatauth

import android.content.BroadcastReceiver
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import com.cytavel.wechatauth.config.Constants
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import com.cytavel.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The WeChat SDK ships class files without stack map frames; instrumenting them adds the frames.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class WeChatAuthModuleCoreTest {

    private val app = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<JSONObject?>()
    private val callback = object : AuthFinishCallBack {
        override fun onResult(data: JSONObject?) {
            results.add(data)
        }
    }

    private fun request() = JSONObject().apply {
        put(Constants.APP_ID, "")
        put(Constants.SCOPE, Constants.WECHAT_AUTH_SCOPE)
        put(Constants.STATE, Constants.STATE)
    }

    @After
    fun reset() {
        WeChatAuthModuleCore.reset()
    }

    @Test
    fun anAuthThatWeChatCannotTakeFailsAtOnceAndOnlyOnce() {
        WeChatAuthModuleCore.authorize(app, request(), callback)
        WeChatAuthModuleCore.notifyResult(JSONObject())

        assertEquals(1, results.size)
        assertEquals(Constants.resultFail, results[0]!!.getString(Constants.keyResult))
        assertEquals(Constants.WECHAT_AUTH_SCOPE, results[0]!!.getString(Constants.keyScope))
    }

    @Test
    fun weChatsAnswerComesBackThroughTheEntryPageToTheWaitingCallback() {
        // The receiver that sendAuthRequest registers once WeChat has taken the request.
        val receiverClass = Class.forName("com.cytavel.wechatauth.WeChatAuthModuleCore\$AuthResultReceiver")
        val receiver = receiverClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance() as BroadcastReceiver
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter(Constants.authResultAction))
        WeChatAuthStore.callBack = callback

        // WeChat opens the entry page and hands its answer to onResp.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().apply {
            errCode = 0
            code = "wx-code"
            state = "state"
        })
        ShadowLooper.idleMainLooper()

        val answer = results.single()!!
        assertEquals(0, answer.getInt(Constants.ERR_CODE))
        assertEquals("wx-code", answer.getString(Constants.CODE))
        assertEquals(false, answer.has(Constants.keyLang))
        assertNull(WeChatAuthStore.callBack)
        assertEquals(true, entry.isFinishing)
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
    }
}
