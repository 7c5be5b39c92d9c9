/*
 * Implements the WeChat service for launching mini programs and registering their result
 * callbacks. The app id is read lazily from the WX_APP_ID manifest meta-data on first use, with a
 * built-in id used when that entry is empty. Adding and removing callbacks go to
 * WxMiniProgramCallbackHolder while holding a lock on this class, so concurrent changes through
 * this service run one at a time. Each launch creates a new API instance with the cached app id
 * and sends a request built from the user name, path and mini program type.
 */
package com.cytavel.wxapi

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.platform.service.common.wxservice.WxMiniProgramCallback
import com.cytavel.platform.services.wx.WxMiniProgramCallbackHolder
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class HitchWxServiceImpl : IWXService {

    companion object {
        private val appId: String
            get() {
                return appIdLazy.value
            }

        /**
         * The lazy block runs at most once, so the meta-data lookup and the fallback choice are
         * made once per process.
         */
        private val appIdLazy = lazy {
            val appIdMeta = MetaDataUtils.getMetaDataInApp("WX_APP_ID")
            if (TextUtils.isEmpty(appIdMeta)) {
                "wx0e9bd96707b56471"
            } else {
                appIdMeta
            }
        }
    }

    override fun addMiniProgramCallback(callback: WxMiniProgramCallback?) {
        synchronized(HitchWxServiceImpl::class.java) {
           return WxMiniProgramCallbackHolder.addCallback(callback)
        }
    }

    override fun launchMiniProgram(
        context: Context,
        userName: String,
        path: String,
        miniprogramType: Int
    ) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        req.miniprogramType = miniprogramType

        // The API instance is only used to send this request and is not kept after the call.
        val iwxapi: IWXAPI? = WXAPIFactory.createWXAPI(context, appId)?.apply {
            sendReq(req)
        }
    }

    override fun removeMiniProgramCallback(callback: WxMiniProgramCallback?) {
        synchronized(HitchWxServiceImpl::class.java) {
            return WxMiniProgramCallbackHolder.removeCallback(callback)
        }
    }
}
