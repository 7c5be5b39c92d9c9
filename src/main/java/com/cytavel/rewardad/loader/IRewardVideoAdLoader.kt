package com.cytavel.rewardad.loader

import com.cytavel.rewardad.loader.request.IOnAdRequestListener

/**
 * Loads the reward video of one slot and reports through the listener.
 */
interface IRewardVideoAdLoader {
    fun loadAd(listener: IOnAdRequestListener)
    fun release()
}
