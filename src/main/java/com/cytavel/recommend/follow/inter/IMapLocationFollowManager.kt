package com.cytavel.recommend.follow.inter

/**
 * Follows the user's location on the map; observing can be paused and resumed.
 */
interface IMapLocationFollowManager {
    fun startObserving()

    fun pauseObserving()

    fun resumeObserving()
}
