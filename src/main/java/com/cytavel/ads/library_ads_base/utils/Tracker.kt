/*
 * Groups hooks for ad lifecycle events and a private helper that builds a BasePointUbtEvent from a
 * point id, a category id and business info, then sends it through the HiUBT singleton.
 */
package com.cytavel.ads.library_ads_base.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

object Tracker {

    //开始加载
    fun trackStartLoad() {
    }

    //加载广告失败
    fun onAdLoadFailed() {
    }

    //广告加载成功
    fun onAdLoaded() {
    }

    //广告展示
    fun trackAdShowed() {
    }

    //广告点击
    fun trackAdClick() {
    }

    //广告关闭
    fun trackAdClose() {
    }


    private fun trackCustom(pointId: String, categoryId: String, busInfo: HashMap<String, String>) {
        HiUBT.getInstance()
            .track(
                BasePointUbtEvent(pointId, categoryId).apply {
                    addBusinessInfo(busInfo)
                }
            )
    }
}
