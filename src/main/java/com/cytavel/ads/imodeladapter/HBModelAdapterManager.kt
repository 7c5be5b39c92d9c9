/*
 * Keeps one IModelAdapter per advertiser key in a shared map, and returns it on lookup once it has
 * been registered.
 */
package com.cytavel.ads.imodeladapter

import com.cytavel.ads.ext.logd

object HBModelAdapterManager {
    private val modelAdaptersMap = HashMap<String, IModelAdapter>()
    /**
     * Returns null for a null or unregistered advertiser.
     */
    fun getIModeAdapter(advertiser: String?): IModelAdapter? {
        advertiser?.also {
            if (it in modelAdaptersMap) {
                return modelAdaptersMap[it]
            }
        }
        return null
    }

    /**
     * The first registration wins: a repeat key keeps the existing adapter and only logs.
     */
    fun registerDataModel(advertiser: String, modelAdapter: IModelAdapter) {
        if (advertiser !in modelAdaptersMap.keys) {
            modelAdaptersMap[advertiser] = modelAdapter
        } else {
            logd("已经注册过改广告主，不需要重复注册！")
        }
    }
}
