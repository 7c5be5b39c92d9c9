package com.cytavel.userbundle.business.medal.share

import android.app.Activity
import android.graphics.Bitmap
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.talrelia.ckshare.ShareInfo

/**
 * Shares the captured medal picture as an image on a channel of the share page (1 WeChat chat,
 * 2 Moments, 3 QQ, 4 Qzone, 5 Weibo) through the app's share handler; released with its page.
 */
class MedalShareHelper(activity: Activity) : DefaultLifecycleObserver {

    private val handler = ShareCoreHandler(activity.applicationContext)

    /** Hands the picture to the share handler ahead of the channel being picked. */
    fun prepareShareImage(bitmap: Bitmap) {
        handler.setShareInfo(ShareInfo().apply { setShareImageBtmp(bitmap) })
    }

    fun share(bitmap: Bitmap, shareType: Int) {
        prepareShareImage(bitmap)
        handler.share(shareType, ShareCoreHandler.CONTENT_IMAGE)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        handler.release()
    }
}
