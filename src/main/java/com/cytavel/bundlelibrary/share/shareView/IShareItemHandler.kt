package com.cytavel.bundlelibrary.share.shareView

import com.talrelia.ckshare.ShareInfo

/**
 * One way of sharing that a share panel hands an item click to: the panel asks each handler, in
 * the order they were added, whether it supports the item's type, and the first that does shares.
 */
interface IShareItemHandler {

    fun isSupport(shareType: Int): Boolean

    fun setShareInfo(shareInfo: ShareInfo?)

    fun setShareResultListener(listener: ShareResultListener?)

    /** Shares on [shareType] (a channel: 1 WeChat chat, 2 Moments, 3 QQ, 4 Qzone, 5 Weibo, 6 QR code, 7 SMS). */
    fun share(shareType: Int)

    fun release()

    fun interface ShareResultListener {
        fun OnShareResult(shareType: Int, isSuccess: Boolean)
    }
}
