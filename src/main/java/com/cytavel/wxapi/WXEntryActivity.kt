package com.cytavel.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.wechatauth.config.Constants
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Where WeChat comes back to the app: an auth answer goes on as the local auth result broadcast
 * that WeChatAuthModuleCore waits for; the page then closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        WXAPIFactory.createWXAPI(this, Constants.defaultAppId, false).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            val result = Intent(Constants.authResultAction)
                .putExtra(Constants.keyErrCode, resp.errCode)
                .putExtra(Constants.keyCode, resp.code)
                .putExtra(Constants.keyState, resp.state)
                .putExtra(Constants.keyLang, resp.lang)
                .putExtra(Constants.keyCountry, resp.country)
            LocalBroadcastManager.getInstance(this).sendBroadcast(result)
        }
    }
}
