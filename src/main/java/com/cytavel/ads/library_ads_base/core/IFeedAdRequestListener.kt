package com.cytavel.ads.library_ads_base.core

/** A feed request also reports when its ad view has rendered. */
interface IFeedAdRequestListener<T> : IAdRequestListener<T> {
    fun onAdRenderSuccess()
}
