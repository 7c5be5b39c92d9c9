/*
 * Picks an advert implementation for a message. Both methods return an ads-backed instance only
 * when model.isAds() is true, and null otherwise, so callers must handle null. createAdvert builds
 * a popup AdsAdvert, while createBlockAdvert builds a BlockAdsAdvert from the same arguments.
 */
package com.cytavel.advertbundle.interact.adverts

import android.content.Context
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.ads.AdsAdvert
import com.cytavel.advertbundle.interact.adverts.ads.BlockAdsAdvert
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel

object AdvertFactory {

    fun createAdvert(
        context: Context,
        model: MsgContentModel,
        listener: IOnAdvertListener,
        params: AdvertParams
    ): IAdvert? {
        if (model.isAds()) {
            return AdsAdvert(context, params, listener)
        }
        return null
    }


    fun createBlockAdvert(
        context: Context,
        model: MsgContentModel,
        listener: IOnAdvertListener,
        params: AdvertParams
    ): IBlockAdvert? {
        if (model.isAds()) {
            return BlockAdsAdvert(context, params, listener)
        }
        return null
    }

}
