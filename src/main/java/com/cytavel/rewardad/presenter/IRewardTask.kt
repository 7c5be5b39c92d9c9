/*
 * A reward task is started with a slot and an optional listener, checked with isRewarded, then
 * released.
 */
package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.AdSlot

interface IRewardTask {
    /**
     * @return 是否已达成奖励规则
     */
    fun isRewarded(): Boolean
    /**
     * 开始执行任务
     */
    fun start(adSlot: AdSlot, listener: IOnRewardTaskListener?)

    fun release()
}
