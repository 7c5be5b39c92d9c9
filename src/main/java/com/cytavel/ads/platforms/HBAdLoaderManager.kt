/*
 * Keeps one platform ad loader for each creative of the most recently initialised ad source, in a
 * concurrent map keyed by creative. initLoader rebuilds the map only when handed a source that is
 * not equal to the last one: it first releases every existing loader, then creates one per
 * creative based on slot type and template id. Callers fetch a loader with getAdLoader, while
 * bindTracker, onResume, release and releaseItem forward to the stored loaders under a lock on the
 * map, printing rather than rethrowing any throwable. Because release clears the remembered
 * source, the next initLoader always rebuilds.
 */
package com.cytavel.ads.platforms

import android.content.Context
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.platforms.adv.HBPLAdvNativeAdLoader
import com.cytavel.ads.platforms.banner.HBPLBannerAdLoader
import com.cytavel.ads.platforms.feed.HBPLFeedAdLoader
import java.util.concurrent.ConcurrentHashMap

class HBAdLoaderManager {
    /**
     * Compared with equals in initLoader, so an equal source arriving again keeps the current
     * loaders.
     */
    private var lastAdSourceBean: HBAdSourcesBean? = null
    private val loaderMap = ConcurrentHashMap<HBAdCreativeBean, IPLAdLoader>()

    /**
     * Slot type 12 gives the feed loader only for template "_temp_feed_ad_"; any other slot type,
     * including null, gives the banner loader only for "_temp_banner_ad_". Every other pairing
     * falls back to the native loader, e.g. slot type null with "_temp_feed_ad_" yields the native
     * loader.
     */
    private fun createPLAdLoader(context: Context, slotType: Int?, templateId: String?): IPLAdLoader {
        return when (slotType) {
            12 -> {
                if ("_temp_feed_ad_" == templateId) {
                    HBPLFeedAdLoader(context)
                } else {
                    HBPLAdvNativeAdLoader(context)
                }
            }
            else -> {
                if ("_temp_banner_ad_" == templateId) {
                    HBPLBannerAdLoader(context)
                } else {
                    HBPLAdvNativeAdLoader(context)
                }
            }
        }
    }

    fun bindTracker(tracker: ITracker) {
        try {
            TryCatch()
            synchronized(loaderMap) {
                for (entry in loaderMap) {
                    entry.value.bindTracker(tracker)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up by creative equality and returns null when no loader was registered for it.
     */
    fun getAdLoader(creative: HBAdCreativeBean?): IPLAdLoader? {
        return loaderMap[creative]
    }

    fun initLoader(context: Context, adSourceBean: HBAdSourcesBean) {
        val slotType = adSourceBean.ext?.slotType
        val creativeList = adSourceBean.creative
        // A null or empty creative list returns early, leaving the previous loaders and remembered
        // source untouched.
        if (creativeList.isNullOrEmpty()) {
            return
        }
        if (adSourceBean != lastAdSourceBean) {
            release()
            for (item in creativeList) {
                synchronized(loaderMap) {
                    // A later creative equal to an earlier one replaces that entry in the map.
                    loaderMap[item] = createPLAdLoader(context, slotType, item.templateId)
                }
            }
            lastAdSourceBean = adSourceBean
        }
    }

    fun onResume() {
        try {
            TryCatch()
            synchronized(loaderMap) {
                for (entry in loaderMap) {
                    entry.value.onResume()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun release() {
        try {
            TryCatch()
            synchronized(loaderMap) {
                for (entry in loaderMap) {
                    entry.value.release()
                }
                loaderMap.clear()
                // Resetting here means an equal source passed to initLoader afterwards is rebuilt,
                // not skipped.
                lastAdSourceBean = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun releaseItem(creative: HBAdCreativeBean?) {
        creative ?: return
        try {
            TryCatch()
            synchronized(loaderMap) {
                // Releases the loader only if one was actually removed, so unknown creatives are a
                // no-op.
                loaderMap.remove(creative)?.release()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
