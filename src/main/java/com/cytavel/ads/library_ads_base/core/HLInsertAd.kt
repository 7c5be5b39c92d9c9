package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdInteractionListener

/** A loaded third-party insert (interstitial) ad; its SDK reports shows, clicks and closes to the listener. */
class HLInsertAd {
    var interactionListener: IInsertAdInteractionListener? = null
        private set

    fun setInsertAdInteractionListener(listener: IInsertAdInteractionListener?) {
        interactionListener = listener
    }
}
