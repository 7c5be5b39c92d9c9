/*
 * Declares the contract for a recommendation manager that follows map location. It covers
 * lifecycle calls (start, stop, clear, onDestroy), position and user-action input, and area
 * selection. State is exposed as MutableLiveData for status, areas, the selected area, the enabled
 * flag and the POI. It extends IMapLocationFollowForceAutoAndMove, so implementations also carry
 * that interface's members.
 */
package com.cytavel.hlph.map.usergrowth.recommend

import androidx.lifecycle.MutableLiveData

import com.amap.api.maps.model.LatLng
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHAreaInfo
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendManagerStatus
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendUserActionType
import com.cytavel.recommend.follow.inter.IMapLocationFollowForceAutoAndMove
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendLatLng

import kotlin.Pair

interface IHLPHRecommend : IMapLocationFollowForceAutoAndMove {

    fun start()

    fun stop()

    fun clear()

    fun onDestroy()

    val centerLatLng: RecommendLatLng?

    val statusLiveData: MutableLiveData<HLPHRecommendManagerStatus>

    val areaListLiveData: MutableLiveData<List<HLPHAreaInfo>>

    val areaInfoLiveData: MutableLiveData<HLPHAreaInfo>

    fun onUserAction(userActionType: HLPHRecommendUserActionType)

    fun setPosition(recommendLatLng: IRecommendLatLng?)

    fun selectArea(areaId: String?)

    fun setBizType(bizType: Int?)

    fun getUserActionType(): HLPHRecommendUserActionType

    /**
     * Gives access to an HLPHRecommendSpotOptions, whose with* methods change that instance in
     * place.
     */
    fun getSpotOptions(): HLPHRecommendSpotOptions

    val enabledLiveData: MutableLiveData<Boolean>

    fun refreshSpots()

    val poiLiveData: MutableLiveData<IRecommendPoi?>

    /**
     * Returns two live holders as a pair rather than finished values, so the caller observes
     * status and POI instead of reading them at return.
     */
    fun queryRecommend(latLng: IRecommendLatLng?): Pair<MutableLiveData<HLPHRecommendManagerStatus>, MutableLiveData<IRecommendPoi?>>

    fun updateCurrentPosition(currentPosition : LatLng?)

    fun setUserActionType(type: HLPHRecommendUserActionType)

    fun attachPoi(poi: IRecommendPoi)

    fun recommendAt(latLng: LatLng)

    fun recommendAtLocation(latLng: IRecommendLatLng)

    fun beginManualMove()

    fun endManualMove()
}
