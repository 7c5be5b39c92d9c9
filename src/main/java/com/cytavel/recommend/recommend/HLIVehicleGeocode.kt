/*
 * Declares a controller contract for a recommended pickup spot, built on map-location following.
 * Callers configure it through spotOptions, setCityCode, setRecommendDelay and setRecommendConfig,
 * then call initRecommendSpot to get the status and recommended-poi LiveData pair to observe.
 * Loading state and area data come through separate LiveData fields, and fetchRecommendPoi is a
 * suspending lookup for one location. The two default methods are built on isRecommendActive,
 * reportUserAction and setRecommendPoi.
 */
package com.cytavel.recommend.recommend

import androidx.lifecycle.MutableLiveData
import com.amap.pickupspot.AreaInfo
import com.cytavel.recommend.component.HLRecommendSpotOptions
import com.cytavel.recommend.follow.inter.IMapLocationFollowForceAutoAndMove
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendUserActionType

interface HLIVehicleGeocode : IMapLocationFollowForceAutoAndMove {

    var spotOptions: HLRecommendSpotOptions

    fun setCityCode(cityCode: String)

    val status: MutableLiveData<RecommendSpotStatus>

    /**
     * The location defaults to null. The pair's first element carries RecommendSpotStatus values
     * and its second carries the recommended IRecommendPoi.
     */
    fun initRecommendSpot(location: IRecommendLatLng? = null): Pair<MutableLiveData<RecommendSpotStatus>, MutableLiveData<IRecommendPoi>>

    val recommendPoi: MutableLiveData<IRecommendPoi>

    fun release()

    val loading: MutableLiveData<Boolean>

    fun setRecommendDelay(delay: Long)

    fun setTargetLocation(location: IRecommendLatLng)

    val areaInfoList: MutableLiveData<List<AreaInfo>>

    val areaInfo: MutableLiveData<AreaInfo>

    fun refreshRecommend()

    /**
     * The result is nullable, so callers must handle a lookup that yields no poi.
     */
    suspend fun fetchRecommendPoi(location: IRecommendLatLng): IRecommendPoi?

    fun relocate()

    fun moveToRecommend()

    fun reportUserAction(action: RecommendUserActionType)

    fun setRecommendConfig(config: VehicleRecommendConfig)

    fun isRecommendActive(): Boolean

    /** Whether recommending runs here: as isRecommendActive. */
    fun isEnabled(): Boolean = isRecommendActive()

    /** The user picked this spot (e.g. from the list): reported as a poi selection and held as the recommended spot. */
    fun selectRecommendPoi(poi: IRecommendPoi) {
        reportUserAction(RecommendUserActionType.SELECT_POI)
        setRecommendPoi(poi)
    }

    /**
     * Values posted through status. Fetching a location, loading, requesting and getting a
     * recommendation each have their own success and failure values, and the load step also has
     * separate no-permission and timeout values.
     */
    enum class RecommendSpotStatus {
        STATUS_IDLE,
        STATUS_LOCATION_LOADING,
        STATUS_LOCATION_LOAD_FAIL,
        STATUS_MAP_MOVING,
        STATUS_MAP_MOVED,
        STATUS_RECOMMEND_LOADING,
        STATUS_RECOMMEND_LOAD_SUCCESS,
        STATUS_RECOMMEND_LOAD_FAIL,
        STATUS_ZOOMING,
        STATUS_ZOOMED,
        STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION,
        STATUS_RECOMMEND_REQUEST_SUCCESS,
        STATUS_RECOMMEND_REQUEST_FAIL,
        STATUS_MAP_RELOCATE,
        STATUS_MAP_MOVE_POI,
        STATUS_RECOMMEND_GET_SUCCESS,
        STATUS_RECOMMEND_GET_FAIL,
        STATUS_RECOMMEND_LOAD_TIMEOUT
    }
}
