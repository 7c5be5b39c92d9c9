package com.cytavel.advertbundle.splash

/**
 * The host of the splash advert (the start page) is told through this when the advert is done:
 * skipped, timed out, clicked through or not there at all.
 */
interface AdvertFinishCallBack {
    fun onSkip()
}
