/*
 * Declares a vehicle map's POI lookup and its recommended-spot flow, with state exposed as
 * MutableLiveData for status, recommended POI, loading, area list and selected area.
 * initRecommendSpot hands back the status and POI holders as a pair. Start, stop and pause drive
 * the run, while setters tune the timeout, options, config, source and whether recommending may go
 * on.
 */
package com.cytavel.vehiclemap.component.poi

import androidx.lifecycle.MutableLiveData
import com.amap.pickupspot.AreaInfo
import com.amap.pickupspot.RecommendSpotOptions
import com.cytavel.recommend.follow.inter.IMapLocationFollowForceAutoAndMove
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * Implementations also carry every member of IMapLocationFollowForceAutoAndMove.
 */
interface IVehicleGeocode : IMapLocationFollowForceAutoAndMove {
    /**
     * Suspends until a VehiclePoi for the given location is ready; the result type is not
     * nullable.
     */
    suspend fun searchVehiclePoi(
        location: VehicleLatLng,
    ): VehiclePoi

    /**
     * 初始化推荐点
     */
    fun initRecommendSpot(loc: VehicleLatLng? = null): Pair<MutableLiveData<RecommendSpotStatus>, MutableLiveData<VehiclePoi?>?>

    /**
     * 设置推荐点超时
     */
    fun setRecommendTimeout(timeout: Long)

    fun setRecommendSpotOptions(options: RecommendSpotOptions)

    fun getRecommendSpotOptions(): RecommendSpotOptions

    fun setRecommendConfig(config: VehicleRecommendConfig)

    /**
     * 设置推荐数据源
     */
    fun setRecommendSource(source: String)

    /**
     * 设置是否允许继续推荐
     */
    fun setRecommendEnabled(recommendEnabled: Boolean)

    fun isRecommendEnabled(): Boolean

    /**
     * 获取推荐点状态
     */
    fun getRecommendSpotStatus(): MutableLiveData<RecommendSpotStatus>

    /**
     * 获取推荐点poi
     */
    fun getRecommendPoi(): MutableLiveData<VehiclePoi?>?

    /**
     * 取消推荐点
     */
    fun clearRecommend()

    /**
     * 获取加载状态
     */
    fun getLoadingState(): MutableLiveData<Boolean>

    /**
     * Both the list and its entries may be null.
     */
    fun getAreaInfoList(): MutableLiveData<List<AreaInfo?>?>
    // 当前选中区域
    fun getSelectedAreaInfo(): MutableLiveData<AreaInfo>

    /**
     * 开启推荐
     */
    fun startRecommend()

    /**
     * 停止推荐
     */
    fun stopRecommend()

    /**
     * 暂停推荐
     */
    fun pauseRecommend()

    /**
     * 是否在推荐中
     */
    fun isRecommendRunning(): Boolean

    /** The user picked this poi (e.g. from the list): it becomes the selected recommend point, held as setRecommendPoi holds it. */
    fun selectRecommendPoi(poi: VehiclePoi)

    /**
     * Values carried by the status holder from getRecommendSpotStatus and initRecommendSpot. They
     * split progress into location, map movement or zoom, request and load stages, each with its
     * own failure, including a load failure for missing permission.
     */
    enum class RecommendSpotStatus {
        // 空闲状态
        STATUS_IDLE,

        // 开始获取定位
        STATUS_LOCATION_LOADING,

        // 获取定位失败
        STATUS_LOCATION_LOAD_FAIL,

        // 地图移动中
        STATUS_MAP_MOVING,

        // 地图移动完成
        STATUS_MAP_MOVED,

        // 推荐点loading
        STATUS_RECOMMEND_LOADING,

        // 推荐点加载完成
        STATUS_RECOMMEND_LOAD_SUCCESS,

        // 推荐点加载失败
        STATUS_RECOMMEND_LOAD_FAIL,

        // 地图缩放中
        STATUS_ZOOMING,

        // 地图缩放完成
        STATUS_ZOOMED,

        // 加载失败无权限
        STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION,

        // 推荐点请求成功
        STATUS_RECOMMEND_REQUEST_SUCCESS,

        // 推荐点请求失败
        STATUS_RECOMMEND_REQUEST_FAIL,

        // 重新定位
        STATUS_MAP_RELOCATE,

        // 移动到POI位置成功
        STATUS_MAP_MOVE_POI
    }
}
