/*
 * Describes a loaded promo result: first create its media, then load content into it.
 */
package com.cytavel.promo.bases

import android.content.Context
import com.cytavel.promo.core.medias.IMedia

interface IHBPromoResult {

    fun createMedia(context: Context): IMedia?

    /**
     * 加载组件
     */
    fun load(listener: IMedia.IOnMediaLoadListener)
}
