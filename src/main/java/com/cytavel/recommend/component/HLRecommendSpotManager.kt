/*
 * Drives pickup-spot recommendations on an AMap instance. When the camera settles, it either snaps
 * to a spot that is already loaded near the new center or fetches a new set of spots for that
 * point on an IO coroutine. It then rebuilds markers and area polygons on the main thread. Fetch
 * results fill shared fields (aoiInfo, aoiInfos, currentSpots, cityCode, mode), which resetSpots,
 * rebuildAreas and the attach methods read afterwards. Attaching a spot animates and highlights
 * its marker, reports a stick event and notifies attachCallback. When nothing can be attached, a
 * reverse-geocode runs and onAttachFail receives the resulting address. destroy unregisters the
 * map listeners that init adds.
 */
package com.cytavel.recommend.component

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.pickupspot.AreaInfo
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RequestRecommendSpotListener
import com.autonavi.base.amap.mapcore.Rectangle
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.recommend.AoiInfo
import com.cytavel.map.model.recommend.AoiStoreyRecommendPoint
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.publicbundle.utils.VersionUtils
import com.cytavel.recommend.config.RecommendInfoCode
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.model.StickSource
import com.cytavel.recommend.recommend.VehicleRecommendSelfProvider
import com.cytavel.recommend.ubt.HLRecExposeShowUbt
import com.cytavel.recommend.ubt.HLRecExposeStickUbt
import com.cytavel.recommend.ubt.HLRecExtraUbt
import com.cytavel.recommend.ubt.HLRecSpotUbt
import com.cytavel.recommend.utils.MapABUtil
import com.cytavel.recommend.utils.RecommendUbt
import com.cytavel.recommend.utils.getApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Construction registers camera and marker listeners on aMap at once, so the map starts driving
 * this manager before any method is called.
 */
class HLRecommendSpotManager(
    context: Context,
    private val aMap: AMap,
    private val options: HLRecommendSpotOptions,
) {
    /**
     * Holding the application context avoids keeping the passed-in context, which may be an
     * activity, alive for as long as the manager lives.
     */
    private val context = context.applicationContext
    /**
     * Read once, when vehicleProvider is built below; setLimit changes only this field afterwards.
     */
    private var limit = 500
    /**
     * One marker model per spot in the current list, in received order; indexes 0 and 1 are the
     * pair that updateSpotStates places first, and attachWithCity treats index 0 as the default
     * pick.
     */
    private val spotModels = mutableListOf<HLRecommendSpotModel>()
    /**
     * Upper bound on how many spots updateSpotStates marks; init overwrites the default 3 from AB
     * configuration.
     */
    var maxShownCount = 3
    /**
     * Snap threshold for attachNearest when no length is given: meters in MODE_DEFAULT, screen
     * pixels in MODE_SCREEN, as measured by distanceBetween.
     */
    private var defaultRadius = 150
    /**
     * Chooses how distanceBetween measures; set together with defaultRadius by setSearchParams so
     * units stay consistent.
     */
    private var distanceMode = MODE_DEFAULT
    private var sortType = 2
    var recommendEnabled = true
    /**
     * Extra areas from the last fetch; rebuildAreas turns each one that has a shape into an
     * HLAreaModel in areaModels.
     */
    private var aoiInfos: MutableList<AoiInfo>? = mutableListOf()
    private val areaModels = mutableListOf<HLAreaModel>()
    /**
     * Filled from the fetched title; attachWithCity compares it with a fixed code to decide
     * whether to take the first spot without a distance check.
     */
    private var cityCode: String? = ""
    /**
     * Status of the last fetch; when it equals MODE_SCREEN, requestRecommendSpot skips the
     * automatic attach.
     */
    var mode: Int? = MODE_DEFAULT
    var attachFail = false
    var attachCallback: AttachRecommendSpotCallback? = null
    var requestListener: RequestRecommendSpotListener? = null
    private var clickListener: RecommendSpotManager.OnRecommendSpotClickListener? = null
    private var areaChangedListener: RecommendSpotManager.OnAreaChangedListener? = null
    /**
     * Side effect of every isSameCamera() call, so it holds the most recent comparison of any two
     * points; reportExposure sends it.
     */
    private var isSameCamera = false
    /**
     * Spot list from the last fetch or from the selected storey; stick reports copy it before
     * animations run.
     */
    private var currentSpots: MutableList<HLRecommendSpotInfo>? = null
    private var selectedModel: HLRecommendSpotModel? = null
    /**
     * Set when an attached spot lies away from the camera center; the next onCameraChangeFinish
     * clears it and skips handleCameraChange, so that move does not start another snap or fetch.
     */
    var pendingCameraMove = false
    /**
     * Result of the last attach attempt after a fetch or storey change; false leads to
     * attachFailed.
     */
    private var centerInArea = false
    /**
     * Camera center at the end of the previous move, compared with the next one in
     * handleCameraChange.
     */
    private var lastTarget: LatLng? = null
    private var pendingCheck = false
    /**
     * Polygon for the main aoi; selectAreaAt and selectStoreyByName check it before the extra
     * areas.
     */
    private var aoiAreaModel: HLAreaModel? = null
    /**
     * Area whose storey's spots are currently shown; only this one is kept visible when the storey
     * changes.
     */
    private var selectedAreaModel: HLAreaModel? = null
    private var aoiInfo: AoiInfo? = null
    var loadEnabled = true
    /**
     * Performs the network fetch; setVehicleProvider can replace it.
     */
    private var vehicleProvider = VehicleRecommendSelfProvider(getApp(), limit)
    var nearbyEnabled = true
    /**
     * Source reported for attaches that are not marker clicks and for failed attaches.
     */
    var stickSource = StickSource.LOCATION
    /**
     * Lazy, so the AB lookup runs only on first use; true routes attachSpot through selectSpot.
     */
    private val optimizeHLRec: Boolean by lazy { MapABUtil.isOptimizeHLRec(context) }

    /**
     * Kept in a field so the same instance can be removed again in destroy.
     */
    private val cameraChangeListener = object : AMap.OnCameraChangeListener {
        override fun onCameraChangeFinish(p0: CameraPosition) {
            Log.d("RecommendSpotManagerGD", "onCameraChangeFinish: 自研内部")
            // Cleared first, so a skipped event does not leave the previous comparison in the
            // flag.
            isSameCamera = false
            if (pendingCameraMove) {
                pendingCameraMove = false
            } else {
                handleCameraChange(p0)
            }
            // Updated even when the event was skipped, so the next comparison is against where the
            // camera actually ended.
            lastTarget = p0.target
        }

        override fun onCameraChange(p0: CameraPosition) {
        }

    }

    /**
     * Returning true marks the click as handled for every marker on the map, whether or not it
     * matches a spot.
     */
    private val markerClickListener = AMap.OnMarkerClickListener {
        handleMarkerClick(it)
        true
    }



    init {
        // The second value of the AB pair becomes the display cap, replacing the field's default.
        maxShownCount = MapABUtil.resolveSelfRecGrey(context).second
        aMap.addOnCameraChangeListener(cameraChangeListener)
        aMap.addOnMarkerClickListener(markerClickListener)
    }

    /**
     * Areas with an empty shape get no polygon and yield null; models are created hidden and the
     * caller decides visibility.
     */
    private fun createAreaModel(aoiInfo: AoiInfo): HLAreaModel? {
        if (aoiInfo.shape != "") {
            val model =
                HLAreaModel(aMap, options, aoiInfo)
            model.setVisible(false)
            return model
        }
        return null
    }

    /**
     * 获取反 Geo 地址
     */
    private suspend fun getRegeoAddress(point: LatLng): HLReGeoAddress? {
        // Runs on IO; any exception becomes null, so attachFailed still calls onAttachFail, only
        // without an address.
        return withContext(Dispatchers.IO) {
            try {
                if (context == null) {
                    return@withContext null
                }
                val geocodeQuery = HLReGeoCodeQuery().apply {
                    this.appKey = HLRecommendSpotManager.appKey
                    this.secretKey = HLRecommendSpotManager.secretKey
                    reGeoQueryType = "regeo_query_type_gd"
                    this.point = HLLatLonPoint(point.latitude, point.longitude)
                    // Lookup radius comes from regeoRadius (100f) in the companion.
                    this.radius = regeoRadius
                    layLonType = "autonavi"
                    this.businessIdentify = "HLRecommendSpotManagerAttachFail"
                }
                val result =
                    HLMapLbsManager.getReGeoAddress(context, geocodeQuery)
                return@withContext result?.reGeoAddress
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext null
            }
        }
    }

    /**
     * When the center moved less than 5/1000000 degree in both axes and spots exist, only the
     * marker layout is redone. Otherwise it snaps to a loaded spot or area, or failing that
     * fetches. With lastTarget null the comparison is false, so the first move always takes the
     * else branch.
     */
    private fun handleCameraChange(cameraPosition: CameraPosition) {
        if (isSameCamera(lastTarget, cameraPosition.target) && !spotModels.isEmpty()) {
            updateSpotStates()
        } else {
            cameraPosition.target?.apply {
                // True when an area contains the center or a shown spot is within range; in that
                // case no request is sent.
                val ret = tryAttachNearest(this)
                if (ret) {
                    return
                }
                requestRecommendSpot(this, null)
            }

        }
    }

    /**
     * Compares the clicked marker id with every model, without stopping at the first match, so
     * each matching model is attached and reported to clickListener; exceptions are swallowed.
     */
    private fun handleMarkerClick(marker: Marker) {
        try {
            val markerId = marker.id
            if (!TextUtils.isEmpty(markerId) && spotModels.size > 0) {
                for (model in spotModels) {
                    if (model.matchesMarker(markerId)) {
                        attachSpot(model, true)
                        clickListener?.onRecommendSpotClick(model.info?.toGD())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If the storey is already selected, it only re-attaches: modeValue true (camera path) takes
     * the closest shown spot at any distance, false (by name) uses attachNearest with
     * defaultRadius. Otherwise it swaps the visible polygon, loads that storey's spots, rebuilds
     * markers, attaches or reports failure, and tells the area listener.
     */
    private fun selectStorey(model: HLAreaModel, storey: String, modeValue: Boolean) {
        if (storey == selectedAreaModel?.storey) {
            val cameraPosition = aMap.cameraPosition
            if (modeValue) {
                cameraPosition?.target?.apply { attachClosest(this) }
            } else {
                cameraPosition?.target?.apply { attachNearest(this, null) }
            }
        } else {
            if (selectedAreaModel != model) {
                selectedAreaModel?.setVisible(false)
                selectedAreaModel = model
                model.setVisible(true)
            }
            selectedAreaModel?.storey = storey
            // A null result leaves currentSpots null; resetSpots then clears the markers and skips
            // layout.
            currentSpots =
                selectedAreaModel?.getSpotsByStorey(storey) as MutableList<HLRecommendSpotInfo>?
            resetSpots(currentSpots)
            val cameraPosition = aMap.cameraPosition
            cameraPosition?.target?.apply {
                // With pageSize null, attachNearest falls back to defaultRadius.
                centerInArea = attachWithCity(this, null)
                if (!centerInArea) {
                    attachFailed(this)
                }
            }
            if (areaChangedListener != null) {
                // Name and id of the reported area are both the storey string, with the aoi's
                // showName as parent.
                val areaInfo = AreaInfo()
                val aoiInfo = model.aoiInfo
                areaInfo.setParentName(aoiInfo?.showName)
                areaInfo.setName(storey)
                areaInfo.setId(storey)
                areaChangedListener?.onSelectedArea(areaInfo)
            }
        }
    }

    /**
     * Position of the selected spot in models matched by id; the scan runs to the end, so a later
     * duplicate id wins, and -1 remains when absent or the list is empty. Example: ids [a, b, c]
     * with b selected give order 1.
     */
    private fun toSpotUbt(
        select: HLRecommendSpotInfo,
        models: List<HLRecommendSpotInfo>
    ): HLRecSpotUbt {
        var order = -1
        val lastIndex = models.size - 1
        if (lastIndex >= 0) {
            var index = 0
            while (true) {
                if (select.id == models[index].id) {
                    order = index
                }
                if (index == lastIndex) break
                index++
            }
        }
        return HLRecSpotUbt(select.location.lat, select.location.lng, order, select.id)
    }

    /**
     * Only shown models are listed, but each keeps its index in the full list, so hidden ones
     * leave gaps: shown spots at 0 and 2 report orders 0 and 2.
     */
    private fun toSpotUbts(models: List<HLRecommendSpotModel>): MutableList<HLRecSpotUbt> {
        val list = mutableListOf<HLRecSpotUbt>()
        val lastIndex = models.size - 1
        if (lastIndex >= 0) {
            var index = 0
            while (true) {
                val model = models[index]
                if (model.isShown()) {
                    val info = model.info
                    list.add(HLRecSpotUbt(info.location.lat, info.location.lng, index, info.id))
                }
                if (index == lastIndex) break
                index++
            }
        }
        return list
    }

    /**
     * When the main aoi has storey points, the first storey's points replace currentSpots.
     * Polygons and markers are rebuilt, the main area becomes selected, and the listener gets
     * every storey of the main aoi followed by those of each extra aoi.
     */
    private fun applyAoi(needCard: Boolean?) {
        val currentAoi = aoiInfo
        if (currentAoi != null && currentAoi.id != "" && currentAoi.storeyRecommendPoints.isNotEmpty()) {
            currentSpots = toSpotInfos(currentAoi.storeyRecommendPoints[0].recommendPoints)
        }
        rebuildAreas()
        // Assigned after rebuildAreas, because clearAreaModels inside it replaces aoiAreaModel
        // with a new instance.
        selectedAreaModel = aoiAreaModel
        val areaList = mutableListOf<AreaInfo>()

        aoiInfo?.let { info ->
            for (storey in info.storeys) {
                val areaInfo = AreaInfo().apply {
                    setParentName(info.showName)
                    setName(storey)
                    setId(storey)
                }
                areaList.add(areaInfo)
            }
        }

        aoiInfos?.let { infos ->
            for (aoi in infos) {
                for (storey in aoi.storeys) {
                    val areaInfo = AreaInfo().apply {
                        setParentName(aoi.showName)
                        setName(storey)
                        setId(storey)
                    }
                    areaList.add(areaInfo)
                }
            }
        }

        // needCard null or false sends null instead of the storey list.
        areaChangedListener?.onAreaChanged(if (needCard == true) areaList else null)
    }

    /**
     * Optimized path: selectedModel is set before animating, but the icon refresh waits for
     * onFinish; on cancel the stick report and onAttachSpot still fire while icons stay as they
     * were.
     */
    private fun selectSpot(model: HLRecommendSpotModel, modeValue: Boolean) {
        selectedModel = model
        val latLng = model.recommendLatLng
        val gmt = aMap.cameraPosition.target
        if (!isSameCamera(latLng?.toALatLng(), gmt)) {
            pendingCameraMove = true
        }
        // Snapshot taken now, so a fetch that replaces currentSpots during the animation does not
        // change what is reported.
        val spots = mutableListOf<HLRecommendSpotInfo>()
        currentSpots?.let { spots.addAll(it) }
        model.animateMarker(-1f, object : AMap.CancelableCallback {
            override fun onCancel() {
                reportSelected()
                attachCallback?.onAttachSpot(model.info)
            }

            override fun onFinish() {
                reportSelected()
                refreshSpotIcons()
                attachCallback?.onAttachSpot(model.info)
            }

            private fun reportSelected() {
                // Copied so the report carries the spot's fields as they are when the animation
                // ends.
                val spotInfo = model.info.copy()
                val source = if (modeValue) {
                    StickSource.SPOT_CLICK

                } else {
                    stickSource
                }
                reportStick(
                    spotInfo,
                    spots,
                    source
                )
            }
        })
    }

    /**
     * Default path: selection, icon refresh and onAttachSpot happen immediately after starting the
     * animation, and the animation callback only sends the stick report. modeValue true marks a
     * user click.
     */
    private fun attachSpot(model: HLRecommendSpotModel, modeValue: Boolean) {

        if(optimizeHLRec){
            selectSpot(model,modeValue)
            return
        }

        val latLng = model.recommendLatLng
        val gmt = aMap.cameraPosition.target
        if (!isSameCamera(latLng?.toALatLng(), gmt)) {
            pendingCameraMove = true
        }
        val spots = mutableListOf<HLRecommendSpotInfo>()
        currentSpots?.let { spots.addAll(it) }
        model.animateMarker(-1f, object : AMap.CancelableCallback {
            override fun onCancel() {
                reportSelected()
            }

            override fun onFinish() {
                reportSelected()
            }

            private fun reportSelected() {
                val spotInfo = model.info.copy()
                val source = if (modeValue) {
                    StickSource.SPOT_CLICK

                } else {
                    stickSource
                }
                reportStick(
                    spotInfo,
                    spots,
                    source
                )
            }
        })
        selectedModel = model
        refreshSpotIcons()
        attachCallback?.onAttachSpot(model.info)
    }

    /**
     * A null select reports a failed stick with no spot; order is computed against the models
     * snapshot, and the camera target is read when the report is sent, not when the attach
     * started.
     */
    private fun reportStick(
        select: HLRecommendSpotInfo?,
        models: List<HLRecommendSpotInfo>,
        source: StickSource
    ) {
        val target = aMap.cameraPosition.target
        val ubtSpot = select?.let { toSpotUbt(it, models) }
        RecommendUbt.reportExposeStick(
            HLRecExposeStickUbt(
                ubtSpot,
                source,
                target.latitude,
                target.longitude,
                buildExtraUbt()
            )
        )

    }

    /**
     * Sends the shown spots with their list indexes, the aoi id or "" when there is no aoi, and
     * the current sameCamera flag.
     */
    private fun reportExposure(models: List<HLRecommendSpotModel>, currentAoi: AoiInfo?) {
        val spots = toSpotUbts(models)
        val showMsgInfo = currentAoi?.id ?: ""
        // This flag holds the last isSameCamera result, which inside updateSpotStates comes from
        // spot-to-spot comparisons rather than the camera check.
        val sameCamera = isSameCamera
        val target = aMap.cameraPosition.target
        RecommendUbt.reportExposeShow(
            HLRecExposeShowUbt(
                spots,
                showMsgInfo,
                sameCamera,
                target.latitude,
                target.longitude,
                buildExtraUbt()
            )
        )
    }

    /**
     * 相同点位
     * 两点经度差与纬度差均小于 5/1000000 度时视为同一点位
     */
    private fun isSameCamera(p1: LatLng?, p2: LatLng?): Boolean {
        // Example: (30.0, 120.0) against (30.000004, 120.000001) differ by less than 0.000005 in
        // both axes, giving true; a null on either side gives false.
        var isSameCamera = false
        if (p1 != null && p2 != null) {
            val lngInterval = abs(p1.longitude - p2.longitude)
            val latInterval = abs(p1.latitude - p2.latitude)
            isSameCamera = lngInterval < 5.0 / 1000000 && latInterval < 5.0 / 1000000
        }
        this.isSameCamera = isSameCamera
        return isSameCamera
    }

    /**
     * With no loaded spots it returns false so the caller fetches. An area that contains the point
     * wins; otherwise every area polygon is removed before trying a spot within range.
     */
    private fun tryAttachNearest(cameraPosition: LatLng): Boolean {
        if (spotModels.isNotEmpty()) {
            var ret = selectAreaAt(cameraPosition)
            if (!ret) {
                clearAreaModels()
                ret = attachNearest(cameraPosition, null)
            }
            return ret
        }
        return false
    }

    /**
     * Takes the first shown spot in list order that is within range, not the closest. Example:
     * radius 150 with spots at 120 m then 40 m attaches the 120 m one.
     */
    private fun attachNearest(cameraPosition: LatLng, length: Int? = null): Boolean {
        for (model in spotModels) {
            val latLng = model?.recommendLatLng
            if (model.isShown() && latLng != null) {
                val distance = distanceBetween(cameraPosition, latLng.toALatLng())
                if (distance <= (length ?: defaultRadius)) {
                    attachSpot(model, false)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Two rectangles overlap when twice the distance between their centers is strictly less than
     * the sum of their widths, and likewise for heights. Example: x ranges [0,10] and [5,15] give
     * 10 < 20, an overlap; [0,10] and [10,20] give 20 < 20, no overlap, so touching edges do not
     * count.
     */
    @Synchronized
    private fun isRectOverlap(rect1: Rectangle?, rect2: Rectangle?): Boolean {
        if (rect1 == null || rect2 == null) {
            return false
        }
        return (abs(rect1.left + rect1.right - (rect2.left + rect2.right)) < rect1.right - rect1.left + rect2.right - rect2.left
                && abs(rect1.top + rect1.bottom - (rect2.top + rect2.bottom)) < rect1.bottom - rect1.top + rect2.bottom - rect2.top)
    }

    /**
     * Checks the spot against shown spots at indexes below length; a position within 5/1000000
     * degree or an equal title counts as a duplicate.
     */
    private fun isDuplicateWithin(model: HLRecommendSpotModel, length: Int): Boolean {
        if (length > 0) {
            for (value in 0 until length) {
                val shownModel = spotModels[value]
                if (shownModel.isShown()) {
                    if (isSameCamera(model.latLng, shownModel.latLng) || hasSameTitle(
                            model,
                            shownModel
                        )
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun hasSameTitle(
        model: HLRecommendSpotModel,
        model1: HLRecommendSpotModel
    ): Boolean {
        return model.info.title == model1.info.title
    }

    /**
     * MODE_SCREEN gives the pixel distance at the current projection, so it changes with zoom; for
     * example, offsets of (30, 40) pixels give 50. Any other mode gives meters from
     * calculateLineDistance.
     */
    private fun distanceBetween(start: LatLng, end: LatLng): Double {
        val distance: Double
        if (distanceMode == MODE_SCREEN) {
            val p1 = aMap.projection.toScreenLocation(start)
            val p2 = aMap.projection.toScreenLocation(end)
            distance = sqrt((p1.x - p2.x).toDouble().pow(2.0) + (p1.y - p2.y).toDouble().pow(2.0))
        } else {
            distance = AMapUtils.calculateLineDistance(end, start).toDouble()
        }
        return distance
    }

    /**
     * When cityCode matches the fixed code or a main area exists, the first spot is attached at
     * any distance after its city fields are filled from the main area's aoi. Otherwise the first
     * shown spot within pageSize, or defaultRadius, is attached. An empty list returns false.
     */
    private fun attachWithCity(point: LatLng, pageSize: Int? = null): Boolean {
        if (spotModels.isNotEmpty()) {
            if (cityCode == "81" || aoiAreaModel != null) {
                val info = spotModels[0].info
                aoiAreaModel?.aoiInfo?.let { aoiInfo ->
                    info.cityName = aoiInfo.cityName
                    info.cityCode = aoiInfo.cityCode
                    info.cityAdCode = aoiInfo.countyAdCode
                    info.countyName = aoiInfo.countyAdName
                }
                attachSpot(spotModels[0], false)
                return true
            }
            return attachNearest(point, pageSize)
        }
        return false
    }

    /**
     * The spot at index 0, if shown, seeds the minimum; later shown spots replace it only when
     * strictly closer, so ties keep the earlier one. It returns false when nothing was chosen.
     */
    private fun attachClosest(point: LatLng): Boolean {
        var closest: HLRecommendSpotModel? = null
        var closestDistance = 0.0
        spotModels.forEachIndexed { index, model ->
            val latLng = model?.recommendLatLng
            if (model.isShown() && latLng != null) {
                val distance = distanceBetween(point, latLng.toALatLng())
                if (index == 0 || distance < closestDistance) {
                    closest = model
                    closestDistance = distance
                }
            }
        }
        val found = closest
        return if (found == null) {
            false
        } else {
            attachSpot(found, false)
            true
        }
    }

    /**
     * Reports a stick with no spot, then reverse-geocodes in the background only when loadEnabled
     * and delivers the address, possibly null, on the main thread.
     */
    private fun attachFailed(position: LatLng) {
        val spots = mutableListOf<HLRecommendSpotInfo>()
        currentSpots?.let { spots.addAll(it) }
        reportStick(null, spots, stickSource)
        GlobalScope.launch {
            var address: HLReGeoAddress? = null
            if (loadEnabled) {
                address = getRegeoAddress(position)
            }
            withContext(Dispatchers.Main) { attachCallback?.onAttachFail(address) }
        }
    }

    /**
     * The main area is checked first, then the extra areas in order; the first one containing the
     * point wins, and the return inside forEach exits this function.
     */
    private fun selectAreaAt(point: LatLng): Boolean {
        val current = aoiAreaModel
        if (current != null && current.containsPoint(point)) {
            selectStorey(current, current.storey, true)
            return true
        }
        areaModels.forEach { model ->
            if (model.containsPoint(point)) {
                selectStorey(model, model.storey, true)
                return true
            }
        }
        return false
    }

    /**
     * Version name, or "" when it is null, paired with the current time in milliseconds.
     */
    private fun buildExtraUbt(): HLRecExtraUbt {
        val logParam = System.currentTimeMillis()
        return HLRecExtraUbt(VersionUtils.getVersionName(context) ?: "", logParam)
    }

    /**
     * The model equal to selectedModel is highlighted and every other one is unhighlighted; with
     * selectedModel null, all are unhighlighted.
     */
    private fun refreshSpotIcons() {
        try {
            spotModels.forEach { model ->
                if (model == selectedModel) {
                    model.highlight()
                } else {
                    model.unhighlight()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides and removes the main polygon, then removes the extra ones, leaving both references
     * empty for rebuildAreas.
     */
    private fun clearAreaModels() {
        try {
            aoiAreaModel?.setVisible(false)
            aoiAreaModel?.remove()
            aoiAreaModel = null
            areaModels.forEach { model ->
                model.remove()
            }
            areaModels.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The main area polygon is made visible, while extra areas stay hidden as createAreaModel left
     * them. Markers are then rebuilt from currentSpots, which also runs the layout.
     */
    private fun rebuildAreas() {
        clearAreaModels()
        aoiInfo?.let { info ->
            val model = createAreaModel(info)
            aoiAreaModel = model
            model?.setVisible(true)
        }
        aoiInfos?.let { list ->
            list.forEach { info ->
                createAreaModel(info)?.let { model ->
                    areaModels.add(model)
                }
            }
        }
        resetSpots(currentSpots)
    }

    /**
     * Lays out markers. Each one is first refreshed and unselected. For the first two it tries
     * order pairs (0,0), (0,1), (1,0), (1,1) until position and title differ. If none differ, only
     * the first is kept, at order 0. Later spots get order 0 or 1 while under maxShownCount.
     */
    private fun updateSpotStates() {
        try {
            if (spotModels.isNotEmpty()) {
                var shownCount = 0
                spotModels.forEach { model ->
                    model.refresh()
                    model.setSelected(false)
                }
                // A single spot is simply marked; the finally block still reports exposure.
                if (spotModels.size < 2) {
                    spotModels[0].setSelected(true)
                    return
                }
                var first = spotModels[0]
                var second = spotModels[1]
                var duplicate = true
                // 依次尝试前两个点位的摆放位置，直到二者不再重叠
                loop@ for (index in 0..1) {
                    first.setOrder(index)
                    first.refresh()
                    for (jndex in 0..1) {
                        second.setOrder(jndex)
                        second.refresh()
                        if (!isSameCamera(first.latLng, second.latLng)
                            && !hasSameTitle(first, second)
                        ) {
                            duplicate = false
                            break
                        }
                    }
                    // No distinct partner was found with the first spot at order 0, so the loop
                    // retries with order 1.
                    if (duplicate) {
                        if (index < 1) {
                            continue
                        }
                    }
                    first.setSelected(true)
                    shownCount = 0
                    if (duplicate) {
                        second.setSelected(false)
                        // Neither placement separated the pair, so the first spot goes back to
                        // order 0 and the second stays unmarked.
                        first.setOrder(0)
                        first.refresh()
                        shownCount++
                    } else {
                        second.setSelected(true)
                        second.refresh()
                        shownCount = 2
                    }
                    val size = spotModels.size
                    if (size <= 2) {
                        break
                    }
                    // 其余点位在未超出最大展示数时，找一个不与前面点位重叠的位置展示
                    for (kndex in 2 until size) {
                        val shown = spotModels[kndex]
                        var spotDup = true
                        // After the cap is reached, spotDup stays true, so every remaining spot is
                        // unmarked. Example with cap 3: two distinct leaders give a count of 2,
                        // the third may be marked, and the fourth never is.
                        if (shownCount < maxShownCount) {
                            for (inner in 0..1) {
                                shown.setOrder(inner)
                                shown.refresh()
                                spotDup = isDuplicateWithin(shown, kndex)
                                if (!spotDup) {
                                    shownCount++
                                    break
                                }
                            }
                        }
                        shown.setSelected(!spotDup)
                    }
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after early returns and exceptions too; copies are passed so later changes to
            // the list or aoi do not alter the report.
            reportExposure(spotModels.toMutableList(), aoiInfo?.copy())
        }
    }

    /**
     * Destroys old markers and builds one model per info in list order. A null list leaves the map
     * empty and sends no exposure report, while an empty list still reports an empty exposure
     * through updateSpotStates.
     */
    @Synchronized
    private fun resetSpots(models: List<HLRecommendSpotInfo>?) {
        clearSpots()
        models?.let { list ->
            context?.let { ctx ->
                list.forEach { info ->
                    spotModels.add(HLRecommendSpotModel(ctx, aMap, info, options))
                }
            }
            updateSpotStates()
        }
    }

    /**
     * Maps each storey point to a spot info, converting its distance with toInt.
     */
    private fun toSpotInfos(points: List<AoiStoreyRecommendPoint>): MutableList<HLRecommendSpotInfo> {
        val infos = mutableListOf<HLRecommendSpotInfo>()
        for (point in points) {
            infos.add(
                HLRecommendSpotInfo(
                    point.id,
                    point.name,
                    RecommendLatLng(point.lat, point.lon),
                    point.distance.toInt()
                )
            )
        }
        return infos
    }

    /**
     * Drops the selection and destroys every marker model; exceptions are swallowed.
     */
    @Synchronized
    fun clearSpots() {
        try {
            selectedModel = null
            spotModels.forEach { model ->
                model.destroy()
            }
            spotModels.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null point is ignored. The fetch runs in its own IO scope, and a fetch exception ends it
     * silently. Result fields are written on that thread, then the main thread builds areas or
     * markers and attaches or reports failure.
     */
    @Synchronized
    fun requestRecommendSpot(point: LatLng?, marker: RecommendPoi? = null) {
        point ?: return
        CoroutineScope(Dispatchers.IO).launch {
            val result: RecommendSpotResultModel? = try {
                vehicleProvider.fetchRecommendSpot(point)
            } catch (e: Exception) {
                e.printStackTrace()
                return@launch
            }
            try {
                result?.let { parsed ->
                    this@HLRecommendSpotManager.aoiInfo = parsed.getAoiInfo()
                    aoiInfos = parsed.getAoiInfos()
                    currentSpots = parsed.getSpotInfos()
                    cityCode = parsed.getTitle()
                    mode = parsed.getStatus()
                    // attachFail is true only when the page index equals MODE_SCREEN.
                    attachFail = parsed.getPageIndex() == MODE_SCREEN
                }
                withContext(Dispatchers.Main) {
                    // One specific total-count value marks a failed response, and
                    // RecommendInfoCode maps it to the error code passed on.
                    val failed = result != null && result.getTotalCount() == 20003
                    if (failed) {
                        requestListener?.onError(
                            RecommendInfoCode.toMappedCode(result?.getTotalCount()),
                            "请求失败"
                        )
                        areaChangedListener?.onAreaChanged(null)
                    } else if (currentSpots != null) {
                        // Success is also reported through onError, with code 10000.
                        requestListener?.onError(10000, "请求成功")
                        val shape = this@HLRecommendSpotManager.aoiInfo?.shape
                        if (!TextUtils.isEmpty(shape)) {
                            applyAoi(this@HLRecommendSpotManager.aoiInfo?.needCard)
                        } else {
                            resetSpots(currentSpots)
                            areaChangedListener?.onAreaChanged(null)
                        }
                        var attached = false
                        // MODE_SCREEN status skips auto-attach; attached stays false, so
                        // attachFailed runs.
                        if (mode != MODE_SCREEN) {
                            val pageSize = result?.getPageSize()
                            // A non-negative pageSize becomes the snap radius: 80 gives 80, while
                            // -1 or null falls back to defaultRadius.
                            val size = if (pageSize != null && pageSize > -1) pageSize else null
                            attached = attachWithCity(point, size)
                        }
                        centerInArea = attached
                        if (!centerInArea) {
                            attachFailed(point)
                        }
                    } else {
                        requestListener?.onError(-1, "请求失败")
                        areaChangedListener?.onAreaChanged(null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * length is in pixels when mode is MODE_SCREEN, otherwise in meters, as distanceBetween
     * measures.
     */
    fun setSearchParams(length: Int, mode: Int) {
        distanceMode = mode
        defaultRadius = length
    }

    fun setSortType(sortType: Int) {
        this.sortType = sortType
    }

    /**
     * The new provider is used from the next fetch on; limit is not passed to it.
     */
    fun setVehicleProvider(provider: VehicleRecommendSelfProvider) {
        vehicleProvider = provider
    }

    /**
     * Looks for the storey in the main aoi first, then in each extra area's aoi, and returns false
     * when no area lists the name.
     */
    fun selectStoreyByName(name: String): Boolean {
        val current = aoiInfo
        val area = aoiAreaModel
        if (current != null && current.storeys?.contains(name) == true && area != null) {
            selectStorey(area, name, false)
            return true
        }
        areaModels.forEach { model ->
            val storeys = model.aoiInfo?.storeys
            if (storeys != null && storeys.contains(name)) {
                selectStorey(model, name, false)
                return true
            }
        }
        return false
    }

    fun setOrderIndex(sidx: Int) {}

    /**
     * Zero or negative values are ignored.
     */
    fun setLimit(limit: Int) {
        if (limit > 0) {
            this.limit = limit
        }
    }

    fun setOnAreaChangedListener(listener: RecommendSpotManager.OnAreaChangedListener) {
        areaChangedListener = listener
    }

    fun setOnRecommendSpotClickListener(listener: RecommendSpotManager.OnRecommendSpotClickListener) {
        clickListener = listener
    }

    /**
     * Fixed zoom of defaultZoom, without setting pendingCameraMove, so when the animation ends
     * handleCameraChange may attach or fetch for the new center.
     */
    fun moveCamera(latLng: IRecommendLatLng) {
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(latLng.lat, latLng.lng),
                defaultZoom
            )
        )
    }

    /**
     * Callbacks are nulled so later calls made through ?. from pending animations or the geocode
     * coroutine do nothing.
     */
    fun destroy() {
        try {
            clearSpots()
            clearAreaModels()
            currentSpots?.clear()
            aoiInfos?.clear()
            aoiInfo = null
            attachCallback = null
            requestListener = null
            clickListener = null
            areaChangedListener = null
            // The camera and marker click listeners are removed so callbacks stop after destroy.
            // reset keeps them and the other listeners.
            aMap.removeOnCameraChangeListener(cameraChangeListener)
            aMap.removeOnMarkerClickListener(markerClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears markers, areas and fetched data but keeps every listener and the map registration, so
     * the manager can serve the next request.
     */
    fun reset() {
        clearSpots()
        clearAreaModels()
        currentSpots?.clear()
        aoiInfos?.clear()
        aoiInfo = null
    }


    /**
     * onAttachSpot fires right after an attach on the default path and after the animation ends or
     * is cancelled on the optimized path; onAttachFail fires on the main thread with a possibly
     * null address.
     */
    interface AttachRecommendSpotCallback {
        fun onAttachSpot(spotInfo: HLRecommendSpotInfo?)
        fun onAttachFail(address: HLReGeoAddress?)
    }

    companion object {
        const val appKey = "YOUR_APP_KEY"
        const val secretKey = "YOUR_SECRET_KEY"

        /**
         * Radius given to the reverse-geocode query in getRegeoAddress.
         */
        const val regeoRadius = 100f

        const val MODE_DEFAULT = 1
        /**
         * Compared with distanceMode in distanceBetween and with the fetched mode in
         * requestRecommendSpot.
         */
        const val MODE_SCREEN = 2
        /**
         * Zoom level used by moveCamera.
         */
        const val defaultZoom = 17f
    }
}
