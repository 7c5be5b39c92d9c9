package com.cytavel.recommend.follow.inter

import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi

/**
 * What the location follow drives: the recommend layer that moves the map back to the user.
 */
interface IMapLocationFollowForceAutoAndMove {
    fun setUserDragging(isUserDrag: Boolean)

    suspend fun moveToHere(useAnim: Boolean)

    fun setRecommendPoi(recommendPoi: IRecommendPoi?)

    fun setTarget(target: IRecommendLatLng?)

    fun setForceAuto(forceAuto: Boolean)

    fun forceAutoAndMove(useAnim: Boolean)
}
