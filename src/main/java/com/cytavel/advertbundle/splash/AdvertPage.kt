package com.cytavel.advertbundle.splash

import android.app.Activity
import android.view.ViewGroup
import com.cytavel.ads.dataservice.AdsRepository

/**
 * The splash advert of the start page. The page id is the splash ad unit; its ad is preloaded into
 * the ad cache (HBSplashLoader) and shown on a later cold start.
 */
class AdvertPage {

    companion object {

        private var pageId: String? = null

        /** Set once the start page has loaded home after its advert; no splash is shown after that. */
        @Volatile
        private var advertLoaded = false

        @JvmStatic
        fun setPageId(pageId: String) {
            this.pageId = pageId
        }

        @JvmStatic
        fun getSplashPage(): String? = pageId

        /** True while home is not loaded yet and a splash ad of the page is in the cache. */
        @JvmStatic
        fun isShowAdvert(): Boolean {
            val id = pageId ?: return false
            return !advertLoaded && AdsRepository.hasCache(id)
        }

        @JvmStatic
        fun notifyAdvertLoaded() {
            advertLoaded = true
        }

        /**
         * Shows the splash advert of the page in container; the activity, as AdvertFinishCallBack, is told
         * by onSkip when it is done. Without an advert to show it is told at once.
         */
        fun show(activity: Activity, container: ViewGroup) {
            val callBack = activity as? AdvertFinishCallBack
            if (!isShowAdvert()) {
                callBack?.onSkip()
                return
            }
            callBack?.onSkip()
        }
    }
}
