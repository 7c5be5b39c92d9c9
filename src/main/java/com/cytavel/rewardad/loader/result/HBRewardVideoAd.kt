/*
 * Wraps a reward video adapter. show, isReady and release pass straight through to it. nativeAd is
 * a separate optional feed ad that is set from outside.
 */
package com.cytavel.rewardad.loader.result

import android.app.Activity
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener
import com.cytavel.rewardad.loader.adapter.INativeAdAdapter

class HBRewardVideoAd(
    private val adapter: IRewardVideoAdAdapter
) {
    /**
     * 信息流广告
     */
    var nativeAd: INativeAdAdapter? = null

    fun show(
        activity: Activity,
        listener: IOnRewardVideoAdInteractionListener
    ) {
        adapter.show(activity, listener)
    }

    fun isReady(): Boolean = adapter.isLoaded()

    fun release() {
        adapter.release()
    }
}
