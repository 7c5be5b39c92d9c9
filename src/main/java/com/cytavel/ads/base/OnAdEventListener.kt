package com.cytavel.ads.base

/** Load events of an ad view; both are empty by default, so callers override what they need. */
open class OnAdEventListener {
    open fun onAdLoaded() {}

    /** No fill, or a load that failed: the view's code and message. */
    open fun onAdFailedToLoad(errorCode: Int, message: String?) {}
}
