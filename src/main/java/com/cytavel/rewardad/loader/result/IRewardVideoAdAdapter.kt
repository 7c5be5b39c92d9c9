package com.cytavel.rewardad.loader.result

import android.app.Activity
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener

/**
 * The loaded reward video of one SDK.
 */
interface IRewardVideoAdAdapter {
    fun show(activity: Activity, interactionListener: IOnRewardVideoAdInteractionListener)
    fun isLoaded(): Boolean
    fun release()
}
