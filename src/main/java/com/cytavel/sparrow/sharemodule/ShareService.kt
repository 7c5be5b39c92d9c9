/*
 * Exposes sharing as the "share" service. Each entry point turns the caller's content into a
 * ShareInfo, hands it to a share handler for a channel, and reports the outcome through the
 * ServiceEntity callback. Channel names such as "wechat_friends" map to the integer types 1 to 7
 * and back, so callers speak in strings while the handlers work with numbers. singleShare and
 * shareWXMini go through _doSingleShare, and qrcode drives a QR handler directly. showPanel builds
 * a dialog whose system handler both closes it and reports results, and results reach the caller
 * as a map of code, msg and shareType.
 */
package com.cytavel.sparrow.sharemodule

import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.BaseShareView
import com.cytavel.bundlelibrary.share.shareView.IShareItemHandler
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.QrShareHandler
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_invocation.share.SparrowShareContent
import com.cytavel.sparrow_invocation.share.SparrowShareService
import com.cytavel.sparrow_invocation.share.SparrowWXMiniContent

@SparrowService("share")
class ShareService : BaseSparrowService(), SparrowShareService {

    /**
     * Shares to one channel type. If the handler reports the type as unsupported, the method
     * returns without sharing and without calling the callback.
     */
    fun _doSingleShare(
        shareChannel: Int,
        shareInfo: ShareInfo,
        serviceEntity: ServiceEntity
    ) {
        val shareHandler = ShareCoreHandler(serviceEntity.activity)
        if (shareHandler.isSupport(shareChannel)) {
            shareHandler.setShareInfo(shareInfo)
            // The listener is set before share() is called, so the handler's result is routed
            // through _dealShareResultCallback to this request's callback.
            shareHandler.setShareResultListener(object : IShareItemHandler.ShareResultListener {
                override fun OnShareResult(shareType: Int, isSuccess: Boolean) {
                    _dealShareResultCallback(shareType, isSuccess, serviceEntity)
                }
            })
            shareHandler.share(shareChannel)
        }
    }

    /**
     * Builds the reply map: code 0 with a success message or code 1 with a failure message, plus
     * shareType turned back into its channel name. For example, type 2 becomes "wechat_circle",
     * and an unknown type becomes "".
     */
    fun _dealShareResultCallback(
        shareType: Int,
        isSuccess: Boolean,
        serviceEntity: ServiceEntity
    ) {
        val callbackParams = HashMap<String, Any>()
        if (isSuccess) {
            callbackParams["code"] = 0
            callbackParams["msg"] = "分享成功"
        } else {
            callbackParams["code"] = 1
            callbackParams["msg"] = "分享失败"
        }
        callbackParams["shareType"] = _shareTypeToChannel(shareType)
        serviceEntity.callback.onCallback(callbackParams)
    }

    /**
     * Maps a channel name to the handler's integer type, and any unknown name yields 0. For
     * example, "weibo" gives 5 and "email" gives 0.
     */
    fun _shareChannelToType(channel: String): Int {
        return when (channel) {
            "wechat_friends" -> {
                1
            }
            "wechat_circle" -> {
                2
            }
            "qq_friends" -> {
                3
            }
            "qq_zone" -> {
                4
            }
            "weibo" -> {
                5
            }
            "qr_code" -> {
                6
            }
            "message" -> {
                7
            }
            else -> {
                0
            }
        }
    }

    /**
     * Converts the names in order and keeps unknown names as 0 entries rather than dropping them,
     * so the output has the same size as the input.
     */
    fun _shareChannelsToTypes(channels: List<String>): List<Int> {
        val types = ArrayList<Int>()
        channels.forEach { channel ->
            types.add(_shareChannelToType(channel))
        }
        return types
    }

    /**
     * Reverses _shareChannelToType for types 1 to 7. Any other type, including 0, gives an empty
     * string.
     */
    fun _shareTypeToChannel(type: Int): String {
        return when (type) {
            1 -> {
                "wechat_friends"
            }
            2 -> {
                "wechat_circle"
            }
            3 -> {
                "qq_friends"
            }
            4 -> {
                "qq_zone"
            }
            5 -> {
                "weibo"
            }
            6 -> {
                "qr_code"
            }
            7 -> {
                "message"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Copies the five text fields straight across, so a null content sets each of them to null.
     * Mini-program fields are left alone here, and shareWXMini sets them afterwards.
     */
    fun _sparrowShareContentToShareInfo(sparrowShareContent: SparrowShareContent?): ShareInfo {
        return ShareInfo().apply {
            title = sparrowShareContent?.title
            desc = sparrowShareContent?.desc
            content = sparrowShareContent?.content
            shareUrl = sparrowShareContent?.shareUrl
            imageUrl = sparrowShareContent?.shareImageUrl
        }
    }

    /**
     * Unlike _sparrowShareContentToShareInfo, a null content leaves the ShareInfo at its defaults.
     * The mini-program id, path and type are copied only when both id and path are non-blank.
     */
    private fun sparrowShareContentToShareInfo(sparrowShareContent: SparrowShareContent?): ShareInfo {
        return ShareInfo().apply {
            sparrowShareContent?.let {
                title = it.title
                desc = it.desc
                content = it.content
                shareUrl = it.shareUrl
                imageUrl = it.shareImageUrl

                if (!sparrowShareContent.programId.isNullOrBlank() && !sparrowShareContent.programPath.isNullOrBlank()) {
                    miniProgramUserName = sparrowShareContent.programId
                    miniProgramPath = sparrowShareContent.programPath
                    miniProgramType = sparrowShareContent.programType
                }
            }

        }
    }

    /**
     * Type 6 is the value _shareChannelToType gives for "qr_code". The handler gets the caller's
     * string plus an empty second string.
     */
    override fun qrcode(qrShare: String, serviceEntity: ServiceEntity) {
        val shareHandler = QrShareHandler(serviceEntity.activity, qrShare, "")
        shareHandler.setShareResultListener(object : IShareItemHandler.ShareResultListener {
            override fun OnShareResult(shareType: Int, isSuccess: Boolean) {
                _dealShareResultCallback(shareType, isSuccess, serviceEntity)
            }
        })
        shareHandler.share(6)
    }

    /**
     * Always shares to type 1 ("wechat_friends"). The mini-program id, path and type are set after
     * the base content is copied, and they are set here whether or not they are blank.
     */
    override fun shareWXMini(miniContent: SparrowWXMiniContent, serviceEntity: ServiceEntity) {
        _doSingleShare(
            1, _sparrowShareContentToShareInfo(
                miniContent
            ).apply {
                miniProgramUserName = miniContent.programId
                miniProgramPath = miniContent.programPath
                miniProgramType = miniContent.programType
            }, serviceEntity
        )
    }

    override fun showPanel(
        shareContent: SparrowShareContent?,
        channels: List<String>,
        serviceEntity: ServiceEntity
    ) {
        val shareView = ShareAllView(serviceEntity.activity)
        val dialog = shareView.showAsDialog()
        // Unknown channel names become type 0 entries in the panel's type list.
        shareView.setShareType(_shareChannelsToTypes(channels))

        // This handler carries the full content, while the QR handler gets only the share URL and
        // the QR image, and both of those are null when shareContent is null.
        val systemShareHandler = ShareCoreHandler(serviceEntity.activity, sparrowShareContentToShareInfo(shareContent))
        shareView.addShareItemHandler(
            QrShareHandler(
                serviceEntity.activity,
                shareContent?.shareUrl, shareContent?.qrShareImg
            )
        )
        shareView.addShareItemHandler(systemShareHandler)
        // A click on any item closes the dialog before the chosen handler's result arrives.
        shareView.setOnShareClickListener(object : BaseShareView.OnShareClickListener {
            override fun onChangeListener(position: Int, type: Int) {
                dialog.dismiss()
            }
        })
        // Only this handler forwards results to the caller, and the QR handler added above gets no
        // result listener.
        systemShareHandler.setShareResultListener(object : IShareItemHandler.ShareResultListener {
            override fun OnShareResult(shareType: Int, isSuccess: Boolean) {
                dialog.dismiss()
                _dealShareResultCallback(shareType, isSuccess, serviceEntity)
            }

        })
        dialog.show()
    }

    /**
     * An unknown channel name becomes type 0, which then goes through _doSingleShare's isSupport
     * check.
     */
    override fun singleShare(
        shareContent: SparrowShareContent,
        channel: String,
        serviceEntity: ServiceEntity
    ) {
        _doSingleShare(
            _shareChannelToType(channel),
            _sparrowShareContentToShareInfo(shareContent), serviceEntity
        )
    }

}
