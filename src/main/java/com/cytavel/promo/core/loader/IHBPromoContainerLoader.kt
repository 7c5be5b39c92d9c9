/*
 * Contract for starting a promo load. The outcome arrives through the listener, not as a return
 * value, and the method may throw NameNotFoundException.
 */
package com.cytavel.promo.core.loader

import android.content.pm.PackageManager
import com.cytavel.promo.bases.HBPromoReq
import com.cytavel.promo.callbacks.IOnHBPromoLoadListener

interface IHBPromoContainerLoader {

    /**
     * 加载组件
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun load(req: HBPromoReq, listener: IOnHBPromoLoadListener)


}
