/*
 * Pairs the requested AdSlot with the reward video ad it loaded.
 */
package com.cytavel.rewardad.loader.result

import com.cytavel.rewardad.AdSlot

class SuccessResult(
    val adSlot: AdSlot,
    val ad: HBRewardVideoAd
)
