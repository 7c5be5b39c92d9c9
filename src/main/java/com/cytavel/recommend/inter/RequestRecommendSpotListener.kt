package com.cytavel.recommend.inter

/**
 * Told how a request for recommended spots ended; code 10000 is success.
 */
interface RequestRecommendSpotListener {
    fun onError(code: Int, msg: String?)
}
