/*
 * Entry point for loading. Each call returns a new loader bound to the given context, with its own
 * requester and its own cached result.
 */
package com.cytavel.promo.core

import android.content.Context
import com.cytavel.promo.core.loader.IHBPromoContainerLoader
import com.cytavel.promo.core.loader.impl.HBPromoContainerLoaderImpl

object HBPromoCore {

    /**
     * 获取加载器
     */
    fun createLoader(context: Context): IHBPromoContainerLoader {
        return HBPromoContainerLoaderImpl(context)
    }


}
