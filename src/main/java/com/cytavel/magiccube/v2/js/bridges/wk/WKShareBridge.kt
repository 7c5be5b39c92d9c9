/*
 * Implements share for card scripts. It reads share fields from the params map of the first
 * argument and may render a card node to a compressed bitmap. For the default share code, it saves
 * that bitmap to the gallery and reports success or error with the share type. Otherwise, it runs
 * on the main thread, gets a WKShareHelper for the Activity through WKLifecycleCore, fills a
 * ShareInfo and reports the helper's result to the script. Both paths skip the callback once the
 * main object is released.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import android.graphics.Bitmap
import com.talrelia.ckshare.ShareInfo
import com.cytavel.magiccube.share.WKLifecycleCore
import com.cytavel.magiccube.share.WKShareHelper
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.runOnMainThread
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.publicbundle.utils.FileUtils

/**
 * js share api
 */
internal class WKShareBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun getName() = "share"

    override fun invoke(main: MainJsObject, that: IWKJSObject?, args: IWKJSArray?) {
        if (!isValidBridgeCall()) {
            return
        }
        val context = getContext() as? Activity ?: return
        getMagicConfig() ?: return

        val jsObject: IWKJSObject = args?.getObjectValue(0) ?: return

        if (jsObject.isString() || jsObject.isNumber()) {
            return
        }

        // A missing params map leaves the string fields empty and the mini-program user name and
        // path null, and miniProgramType falls back to 0.
        val params = jsObject.getMap("params")
        val nodeId = params?.get("nodeId")?.toString() ?: ""
        val shareType = WKShareHelper.parseShareType(params?.get("shareType")?.toString())
        val mediaType = params?.get("mediaType")?.toString() ?: ""
        val title = params?.get("title")?.toString() ?: ""
        val desc = params?.get("desc")?.toString() ?: ""
        val content = params?.get("content")?.toString() ?: ""
        val shareUrl = params?.get("shareUrl")?.toString() ?: ""
        val shareImageUrl = params?.get("shareImageUrl")?.toString() ?: ""
        val miniProgramUserName = params?.get("miniProgramUserName")?.toString()
        val miniProgramPath = params?.get("miniProgramPath")?.toString()
        val miniProgramType = params?.get("miniProgramType")?.toString()?.toIntOrNull() ?: 0

        // The bitmap is rendered here on the calling thread, before either share path runs.
        val shareImageBtmp = loadShareBitmap(nodeId, mediaType, shareType)

        if (shareType == WKShareHelper.getDefaultShareCode()) {
            UIUtils.saveBitmapToGallery(context, shareImageBtmp) { result ->
                if (main.isReleased()) {
                    return@saveBitmapToGallery
                }
                // This path passes the numeric share type to the script, while the helper path
                // passes the helper's share type as a string.
                val result2 = WKJSArray(main.getContext()).pushInt(shareType)
                val status = if (result) "success" else "error"
                callback(jsObject, status, result2)
            }
            return
        }

        val action = Runnable run@{
            // 检查是否在合法的生命周期范围内调用的 bridge
            if (!isValidBridgeCall()) {
                return@run
            }
            @Suppress("UNCHECKED_CAST")
            val shareHelper = WKLifecycleCore.getOrCreateForActivity(
                context,
                WKShareHelper.getTag(),
            ) {
                WKShareHelper(it)
            } as WKShareHelper

            val shareInfo = ShareInfo()
            shareInfo.shareType = shareType // 分享类型
            shareInfo.title = title
            shareInfo.desc = desc
            shareInfo.content = content
            shareInfo.shareUrl = shareUrl
            shareInfo.shareImageUrl = shareImageUrl
            shareInfo.shareImageBtmp = shareImageBtmp
            shareInfo.miniProgramUserName = miniProgramUserName
            shareInfo.miniProgramPath = miniProgramPath
            shareInfo.miniProgramType = miniProgramType

            shareHelper.share(
                mediaType,
                shareInfo,
            ) { jsShareType, isSuccess ->
                if (main.isReleased()) {
                    return@share
                }
                val result2 = WKJSArray(main.getContext()).pushString(jsShareType)
                val status = if (isSuccess) "success" else "error"
                callback(jsObject, status, result2)
            }
        }
        runOnMainThread(action)
    }

    /**
     * Returns a bitmap only for a non-blank node id with media type "2" or the default share code.
     * The node must be found and must render, and the result is compressed by
     * FileUtils.compressBitmap with 500.0. Every other case gives null.
     */
    private fun loadShareBitmap(nodeId: String?, mediaType: String?, shareType: Int?): Bitmap? {
        if (nodeId.isNullOrBlank()) {
            return null
        }

        if (mediaType == "2" || shareType == WKShareHelper.getDefaultShareCode()) {
            val card = getMainCard()
            val cardNode = card?.findNode(nodeId)
            val bitmap = cardNode?.toBitmap()
            if (bitmap != null) {
                return FileUtils.compressBitmap(500.0, bitmap)
            }
        }

        return null
    }
}
