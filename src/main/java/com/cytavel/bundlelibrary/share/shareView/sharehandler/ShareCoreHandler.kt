package com.cytavel.bundlelibrary.share.shareView.sharehandler

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.cytavel.bundlelibrary.share.shareView.IShareItemHandler
import com.cytavel.wechatauth.config.Constants
import com.talrelia.ckshare.ShareInfo
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Shares a ShareInfo on a channel: 1 and 2 to WeChat (chat, Moments) as a web page (content type
 * 5), an image (2), a mini program (6) or, for 0, a mini program card when the info names one, else
 * a web page, else text; 7 opens the SMS composer with the text. QQ, Qzone and Weibo (3 to 5) have
 * no SDK here and report failure. The result listener gets (channel, success).
 */
class ShareCoreHandler @JvmOverloads constructor(
    private val context: Context,
    private var shareInfo: ShareInfo? = null
) : IShareItemHandler {

    companion object {
        const val CONTENT_DEFAULT = 0
        const val CONTENT_IMAGE = 2
        const val CONTENT_WEB_PAGE = 5
        const val CONTENT_MINI_PROGRAM = 6
    }

    private var resultListener: IShareItemHandler.ShareResultListener? = null
    private var wxApi: IWXAPI? = null

    override fun isSupport(shareType: Int): Boolean = shareType in 1..5 || shareType == 7

    override fun setShareInfo(shareInfo: ShareInfo?) {
        this.shareInfo = shareInfo
    }

    override fun setShareResultListener(listener: IShareItemHandler.ShareResultListener?) {
        resultListener = listener
    }

    override fun share(shareType: Int) = share(shareType, CONTENT_DEFAULT)

    fun share(shareType: Int, contentType: Int) {
        val info = shareInfo
        val success = when {
            info == null -> false
            shareType == 1 || shareType == 2 -> shareToWeChat(info, shareType, contentType)
            shareType == 7 -> sendSms(info)
            else -> false
        }
        resultListener?.OnShareResult(shareType, success)
    }

    override fun release() {
        resultListener = null
        wxApi?.detach()
        wxApi = null
    }

    private fun shareToWeChat(info: ShareInfo, shareType: Int, contentType: Int): Boolean {
        val media = mediaObject(info, shareType, contentType) ?: return false
        val api = wxApi ?: WXAPIFactory.createWXAPI(context, Constants.defaultAppId, true).also {
            it.registerApp(Constants.defaultAppId)
            wxApi = it
        }
        val message = WXMediaMessage(media)
        message.title = info.title
        message.description = info.content ?: info.desc
        if (media !is WXImageObject) {
            info.shareImageBtmp?.takeIf { !it.isRecycled }?.let { message.setThumbImage(it) }
        }
        val req = SendMessageToWX.Req()
        req.transaction = "share" + System.currentTimeMillis()
        req.message = message
        req.scene = if (shareType == 2) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        return api.sendReq(req)
    }

    private fun mediaObject(info: ShareInfo, shareType: Int, contentType: Int): WXMediaMessage.IMediaObject? {
        val hasMini = !info.miniProgramPath.isNullOrEmpty() && !info.miniProgramUserName.isNullOrEmpty()
        return when {
            contentType == CONTENT_IMAGE -> imageObject(info)
            contentType == CONTENT_MINI_PROGRAM || (contentType == CONTENT_DEFAULT && hasMini && shareType == 1) ->
                WXMiniProgramObject().apply {
                    webpageUrl = info.shareUrl
                    userName = info.miniProgramUserName
                    path = info.miniProgramPath
                    miniprogramType = info.miniProgramType
                }
            contentType == CONTENT_WEB_PAGE || !info.shareUrl.isNullOrEmpty() -> WXWebpageObject(info.shareUrl)
            else -> WXTextObject(info.content ?: info.title)
        }
    }

    /** The bitmap, else the local image file, else the Base64 image; null when there is none. */
    private fun imageObject(info: ShareInfo): WXImageObject? {
        info.shareImageBtmp?.takeIf { !it.isRecycled }?.let { return WXImageObject(it) }
        if (!info.imagePath.isNullOrEmpty()) {
            return WXImageObject().apply { imagePath = info.imagePath }
        }
        val bytes = info.imageBase64?.let { Base64.decode(it.substringAfter(","), Base64.DEFAULT) } ?: return null
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { WXImageObject(it) }
    }

    private fun sendSms(info: ShareInfo): Boolean {
        val body = info.content ?: listOfNotNull(info.title, info.shareUrl).joinToString(" ")
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", body)
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
