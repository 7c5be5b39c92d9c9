package com.cytavel.recommend.recommend

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.pickupspot.AreaInfo
import com.amap.pickupspot.RecommendSpotManager
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.LocationManager
import com.cytavel.recommend.component.HLRecommendSpotInfo
import com.cytavel.recommend.component.HLRecommendSpotManager
import com.cytavel.recommend.component.HLRecommendSpotOptions
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.model.RecommendUserActionType
import com.cytavel.recommend.model.StickSource
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus
import com.cytavel.recommend.utils.MapABUtil
import com.cytavel.recommend.utils.RecommendUbt
import com.cytavel.recommend.utils.getApp
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The recommend layer on an AMap: the spot manager shows the recommended spots and attaches the
 * map centre to one when the camera stops; each attach, its failure or a late answer becomes a POI
 * named by a reverse geocode, and a status for the page.
 */
open class HLRecommendSpotManagerGD(
    private val lifecycleOwner: LifecycleOwner,
    private val aMap: AMap,
    private val mapBusiness: Int = -1
) : HLIVehicleGeocode {

    private val context = getApp()

    override var spotOptions = HLRecommendSpotOptions()
    override val status = MutableLiveData<RecommendSpotStatus>()
    override val recommendPoi = MutableLiveData<IRecommendPoi>()
    override val loading = MutableLiveData<Boolean>()
    override val areaInfoList = MutableLiveData<List<AreaInfo>>()
    override val areaInfo = MutableLiveData<AreaInfo>()

    /** Where the attach jobs post their POI: the recommendPoi the page observes. */
    val recommendSpotLiveData: MutableLiveData<IRecommendPoi> get() = recommendPoi
    val mainHandler = Handler(Looper.getMainLooper())
    var vehicleRecommendSpot: RecommendPoi? = null

    /** An attached spot is named by a reverse geocode of the spot itself, with its titles. */
    val abBusinessAdsorb: Boolean by lazy { MapABUtil.isNewRecommendOpen(context) }

    /** The self-developed recommend settles its status even while the camera still moves. */
    val useSelfManager: Boolean by lazy { MapABUtil.getSelfRecGrey(context).first }

    var isMapCameraMove = false
        private set

    private var currentStatus = RecommendSpotStatus.STATUS_IDLE
    private var recommendDelay = 3000L
    private var cityCode = ""
    private var target: IRecommendLatLng? = null
    private var forceAuto = false
    private var autoAttachEnable = true
    private var released = false
    private var geoJob: Job? = null
    private var spotManager: HLRecommendSpotManager? = null

    /** Once the camera rests, a loaded POI or a failure becomes final. */
    val checkRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isMapCameraMove) {
                mainHandler.postDelayed(this, 180)
                return
            }
            when (currentStatus) {
                RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS -> updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS)
                RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL -> updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_GET_FAIL)
                else -> Unit
            }
        }
    }

    /** No spot answer within the delay: the centre is reverse geocoded instead. */
    private val exRunnable = Runnable {
        val latLng = centerLatLng()
        launchGeoJob { runExRunnableGeoJob(latLng) }
    }

    private val cameraChangeListener = object : AMap.OnCameraChangeListener {
        override fun onCameraChange(position: CameraPosition?) {
            if (!isMapCameraMove) {
                isMapCameraMove = true
                updateStatus(RecommendSpotStatus.STATUS_MAP_MOVING)
            }
        }

        override fun onCameraChangeFinish(position: CameraPosition?) {
            isMapCameraMove = false
            updateStatus(RecommendSpotStatus.STATUS_MAP_MOVED)
            if (isRecommendActive()) {
                updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOADING)
                mainHandler.removeCallbacks(exRunnable)
                mainHandler.postDelayed(exRunnable, recommendDelay)
            }
        }
    }

    fun getCurrentStatus(): RecommendSpotStatus = currentStatus

    fun updateStatus(newStatus: RecommendSpotStatus) {
        currentStatus = newStatus
        loading.postValue(newStatus == RecommendSpotStatus.STATUS_RECOMMEND_LOADING)
        if (Looper.myLooper() == Looper.getMainLooper()) status.value = newStatus else status.postValue(newStatus)
    }

    fun postData(poi: IRecommendPoi?) {
        recommendPoi.postValue(poi)
    }

    fun reportUbt(poi: IRecommendPoi?) {
        RecommendUbt.reportMapOperation(poi, mapBusiness)
    }

    private fun centerLatLng(): RecommendLatLng =
        aMap.cameraPosition.target.let { RecommendLatLng(it.latitude, it.longitude) }

    private fun launchGeoJob(block: suspend () -> Unit) {
        geoJob?.cancel()
        geoJob = lifecycleOwner.lifecycleScope.launch { block() }
    }

    private fun spotManager(): HLRecommendSpotManager = spotManager ?: HLRecommendSpotManager(context, aMap, spotOptions).also { manager ->
        spotManager = manager
        manager.attachCallback = object : HLRecommendSpotManager.AttachRecommendSpotCallback {
            override fun onAttachSpot(spotInfo: HLRecommendSpotInfo?) {
                mainHandler.removeCallbacks(exRunnable)
                val latLng = spotInfo?.location ?: centerLatLng()
                launchGeoJob { runInitRecommendSpotAttached(spotInfo, latLng) }
            }

            override fun onAttachFail(address: HLReGeoAddress?) {
                mainHandler.removeCallbacks(exRunnable)
                val latLng = centerLatLng()
                val nearest = address?.pois?.filter { it.distance >= 0 }?.minByOrNull { it.distance }
                launchGeoJob { runAttachedRecommendSpotFailed(nearest, address, latLng) }
            }
        }
        manager.setOnAreaChangedListener(object : RecommendSpotManager.OnAreaChangedListener {
            override fun onAreaChanged(areas: List<AreaInfo>?) {
                areaInfoList.postValue(areas)
            }

            override fun onSelectedArea(selected: AreaInfo?) {
                areaInfo.postValue(selected)
            }
        })
        aMap.addOnCameraChangeListener(cameraChangeListener)
    }

    /** The reverse geocode of latLng as a plain (not recommended) POI; null without an address. */
    suspend fun getRegeoFromGD(latLng: IRecommendLatLng, businessIdentify: String): IRecommendPoi? {
        val query = HLReGeoCodeQuery().apply {
            appKey = HLRecommendSpotManager.appKey
            secretKey = HLRecommendSpotManager.secretKey
            reGeoQueryType = "regeo_query_type_gd"
            point = HLLatLonPoint(latLng.lat, latLng.lng)
            radius = HLRecommendSpotManager.regeoRadius
            layLonType = "autonavi"
            this.businessIdentify = businessIdentify
        }
        val address = HLMapLbsManager.getReGeoAddress(context, query)?.reGeoAddress ?: return null
        return getRegeoFromAddress(latLng, address)
    }

    /** A plain POI at latLng named by address, its nearest POI giving the short name. */
    fun getRegeoFromAddress(latLng: IRecommendLatLng, address: HLReGeoAddress): IRecommendPoi =
        RecommendPoi(
            mapLat = latLng.lat,
            mapLon = latLng.lng,
            lat = latLng.lat,
            lon = latLng.lng,
            longAddr = address.formatAddress,
            shortAddr = address.pois.filter { it.distance >= 0 }.minByOrNull { it.distance }?.name ?: address.formatAddress,
            cityCode = address.cityCode,
            cityName = address.cityName.ifEmpty { address.district },
            adCode = address.adCode,
            adName = address.district,
            originalShortAddr = address.formatAddress
        )

    /** The attached spot as a recommended POI: its place from the reverse geocode, its titles. */
    suspend fun getVehicleRecommendSpotRegeo(latLng: RecommendLatLng, attached: HLRecommendSpotInfo): RecommendPoi? {
        val poi = getRegeoFromGD(latLng, "SelfRecommendAttachedRegeo") as? RecommendPoi ?: return null
        poi.recommend = true
        poi.poiId = attached.id
        poi.shortAddr = attached.shortAddr.ifEmpty { attached.title }
        poi.longAddr = attached.longAddr.ifEmpty { poi.longAddr }
        if (attached.cityCode.isNotEmpty()) {
            poi.cityCode = attached.cityCode
            poi.cityName = attached.cityName
        }
        return poi
    }

    override fun setCityCode(cityCode: String) {
        this.cityCode = cityCode
    }

    override fun initRecommendSpot(location: IRecommendLatLng?): Pair<MutableLiveData<RecommendSpotStatus>, MutableLiveData<IRecommendPoi>> {
        released = false
        spotManager()
        location?.let { setTargetLocation(it) }
        return Pair(status, recommendPoi)
    }

    override fun release() {
        released = true
        mainHandler.removeCallbacksAndMessages(null)
        geoJob?.cancel()
        aMap.removeOnCameraChangeListener(cameraChangeListener)
        spotManager?.destroy()
        spotManager = null
    }

    override fun setRecommendDelay(delay: Long) {
        recommendDelay = delay
    }

    override fun setTargetLocation(location: IRecommendLatLng) {
        target = location
        spotManager().moveCamera(location)
    }

    override fun refreshRecommend() {
        if (isRecommendActive()) {
            spotManager().requestRecommendSpot(aMap.cameraPosition.target)
        }
    }

    override suspend fun fetchRecommendPoi(location: IRecommendLatLng): IRecommendPoi? =
        getRegeoFromGD(location, "HLRecommendFetch")

    override fun relocate() {
        val location = LocationManager.getInstance().curLocation ?: return
        updateStatus(RecommendSpotStatus.STATUS_MAP_RELOCATE)
        aMap.animateCamera(CameraUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude)))
    }

    override fun moveToRecommend() {
        val poi = vehicleRecommendSpot ?: return
        updateStatus(RecommendSpotStatus.STATUS_MAP_MOVE_POI)
        spotManager?.moveCamera(RecommendLatLng(poi.lat, poi.lon))
    }

    override fun reportUserAction(action: RecommendUserActionType) {
        spotManager?.stickSource = when (action) {
            RecommendUserActionType.SELECT_POI -> StickSource.SELECT_POI
            RecommendUserActionType.USER_DRAG -> StickSource.USER_DRAG
            RecommendUserActionType.LOCATION, RecommendUserActionType.DEFAULT -> StickSource.LOCATION
            RecommendUserActionType.CITY_CHANGE -> StickSource.CITY_CHANGE
        }
    }

    override fun setRecommendConfig(config: VehicleRecommendConfig) {
        autoAttachEnable = config.autoAttachEnable
        spotManager?.recommendEnabled = config.autoAttach
    }

    override fun isRecommendActive(): Boolean = !released && autoAttachEnable

    override fun setUserDragging(isUserDrag: Boolean) {
        if (isUserDrag) {
            reportUserAction(RecommendUserActionType.USER_DRAG)
        }
    }

    override suspend fun moveToHere(useAnim: Boolean) {
        val location = LocationManager.getInstance().curLocation ?: return
        val update = CameraUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude))
        if (useAnim) aMap.animateCamera(update) else aMap.moveCamera(update)
    }

    override fun setRecommendPoi(recommendPoi: IRecommendPoi?) {
        vehicleRecommendSpot = recommendPoi as? RecommendPoi
        postData(recommendPoi)
    }

    override fun setTarget(target: IRecommendLatLng?) {
        this.target = target
    }

    override fun setForceAuto(forceAuto: Boolean) {
        this.forceAuto = forceAuto
    }

    /** Moves to the target, or else to the user's location, and attaches there. */
    override fun forceAutoAndMove(useAnim: Boolean) {
        forceAuto = true
        val to = target
        if (to == null) {
            lifecycleOwner.lifecycleScope.launch { moveToHere(useAnim) }
            return
        }
        val update = CameraUpdateFactory.newLatLng(LatLng(to.lat, to.lng))
        if (useAnim) aMap.animateCamera(update) else aMap.moveCamera(update)
    }
}
