package com.cytavel.rewardad.loader

/**
 * Events of a reward video while it shows.
 */
interface IOnRewardVideoAdInteractionListener {
    fun onRewardVerify(rewardVerify: Boolean)
    fun onAdClose()
    fun onSkippedVideo()
    fun onVideoComplete()
}
