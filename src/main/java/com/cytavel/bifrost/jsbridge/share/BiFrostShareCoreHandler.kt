package com.cytavel.bifrost.jsbridge.share

import android.content.Context
import com.cytavel.bifrost.services.BiFrostConfig
import com.talrelia.ckshare.ShareInfo
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Sends a page's share to WeChat under the app id of BiFrostConfig: type 1 to a chat, as a mini
 * program card when the page names one, type 2 to Moments as a web page.
 */
class BiFrostShareCoreHandler(private val context: Context, private val shareInfo: ShareInfo) {

    /** False when WeChat did not take the request (not installed, or the app id refused). */
    fun handleShare(shareType: Int): Boolean {
        val appId = BiFrostConfig.instance.wxId
        val api = WXAPIFactory.createWXAPI(context, appId, true)
        api.registerApp(appId)
        val message = WXMediaMessage(mediaObject(shareType))
        message.title = shareInfo.title
        message.description = shareInfo.content ?: shareInfo.desc
        shareInfo.shareImageBtmp?.let { message.setThumbImage(it) }
        val req = SendMessageToWX.Req()
        req.transaction = "share" + System.currentTimeMillis()
        req.message = message
        req.scene = if (shareType == 2) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        return api.sendReq(req)
    }

    private fun mediaObject(shareType: Int): WXMediaMessage.IMediaObject {
        if (shareType == 1 && !shareInfo.miniProgramPath.isNullOrEmpty() && !shareInfo.miniProgramUserName.isNullOrEmpty()) {
            return WXMiniProgramObject().apply {
                webpageUrl = shareInfo.shareUrl
                userName = shareInfo.miniProgramUserName
                path = shareInfo.miniProgramPath
                miniprogramType = shareInfo.miniProgramType
            }
        }
        return WXWebpageObject(shareInfo.shareUrl)
    }
}
