/*
 * Groups several ad requests into one fetch task and merges their ad unit ids into one list.
 */
package com.cytavel.ads.dataservice.datafetcher

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest

class HBAdFetchContentTask(private var request: ArrayList<HBAdRequest>) : HBAdFetchTask() {
    /**
     * 获取本次请求包含的所有广告位id
     */
    fun getAdUnitId() = ArrayList<String>().also { list ->
        request.forEach {
            // Keeps request order and keeps duplicate ids found across requests.
            list+=it.impIds
        }
    }.toList()
}
