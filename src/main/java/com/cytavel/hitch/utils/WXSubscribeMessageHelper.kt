package com.cytavel.hitch.utils

import android.content.Context
import com.cytavel.wechatauth.config.Constants
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat subscribe-message guide: registers the app with WeChat so that the subscribe result
 * comes back to it (HitchWxGuideWebActivity, on start and on WeChat's refresh broadcast).
 */
class WXSubscribeMessageHelper {

    fun registerApp2(context: Context) {
        WXAPIFactory.createWXAPI(context, Constants.defaultAppId, true).registerApp(Constants.defaultAppId)
    }
}
