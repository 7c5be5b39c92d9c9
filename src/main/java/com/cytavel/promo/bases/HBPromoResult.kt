/*
 * Pairs a request with its requester result and owns at most one DSLMedia that renders them.
 * createMedia creates the media on its first call and rebinds the current values on each call.
 * load does nothing until createMedia has run.
 */
package com.cytavel.promo.bases

import android.content.Context
import com.cytavel.promo.core.medias.IMedia
import com.cytavel.promo.core.medias.dsl.DSLMedia
import com.cytavel.promo.core.requester.HBPromoRequester

class HBPromoResult constructor(
    var req: HBPromoReq,
    var result: HBPromoRequester.Result
) : IHBPromoResult {

    private var media: DSLMedia? = null

    override fun createMedia(context: Context): IMedia {
        val dslMedia = media ?: DSLMedia(context)
        dslMedia.bind(req, result)
        media = dslMedia
        return dslMedia
    }

    /**
     * Only the fields change here; the media sees the new values at the next createMedia or load.
     */
    fun update(req : HBPromoReq, result: HBPromoRequester.Result) {
        this.req = req
        this.result = result
    }

    override fun load(listener: IMedia.IOnMediaLoadListener) {
        media?.bind(req, result)
        media?.setLoadListener(listener)
    }
}
