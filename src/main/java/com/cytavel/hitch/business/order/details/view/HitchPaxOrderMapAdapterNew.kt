/*
 * Adapts a passenger ride-sharing order to the map-draw delegate, deciding which markers and
 * routes appear for each order status. The setters fill one table of addresses keyed by point-type
 * constants: car position, driver start and end, and the passenger points, which setPaxPoiList
 * sorts into slots for the current order and up to two other orders. The delegate then asks
 * getAllPointType which slots to show, builds holders through onCreatePointHolder, fills them in
 * onUpdatePointHolderSuspend and draws routes through onDrawRouteSuspend. Multi-point route
 * holders are cached across redraws and rebuilt only when the node list changes. Call the setters
 * before a redraw, since every callback reads the shared tables and the last order status.
 */
package com.cytavel.hitch.business.order.details.view

import android.content.Context
import android.util.SparseArray
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.services.route.DrivePath
import com.cytavel.hitch.business.base.view.CarMarkerItem
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate.PointHolder
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate.RouteHolder
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate.RouteMultiPointHolder
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate.TextPointHolder
import com.cytavel.hitch.business.base.view.RoutePointMarkerItem
import com.cytavel.hitch.business.base.view.RoutePointType
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.map.PaxPoiEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr.Companion.latLon
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ext.toDoubleOrDefault

/**
 * Map adapter for the passenger order details screen; infoWindowAdapter supplies the car's info
 * window and receives the distance and duration of the car's route.
 */
class HitchPaxOrderMapAdapterNew(
    private val context: Context,
    private val infoWindowAdapter: AmapCarInfoWindowAdapter
) : HitchMapDrawDelegate.Adapter2() {
    /**
     * Addresses keyed by the TYPE_* constants. A slot with no entry is skipped when routes, route
     * configs and markers are built.
     */
    private val positionArray: SparseArray<HitchRouteAddr> = SparseArray()

    /**
     * Passenger point entity for each TYPE_* slot set by setPaxPoiList, read for its orderStatus
     * and markText.
     */
    private val paxPoiMap: SparseArray<PaxPoiEntity> = SparseArray() //起止点
    /**
     * Slot types in the order setPaxPoiList received them, which fixes the order of route nodes
     * and waypoints.
     */
    private val paxPoiList = mutableListOf<Int>()

    /**
     * Used when the order status is 10: every start and end slot, but no car and no avatar marker.
     */
    private val typeArrayAllPoint =
        arrayListOf(
            TYPE_2ND_PAX_START_1,
            TYPE_2ND_PAX_END_1,
            TYPE_2ND_PAX_START_2,
            TYPE_2ND_PAX_END_2,
            TYPE_DRIVER_START,
            TYPE_DRIVER_END,
            TYPE_PAX_START,
            TYPE_PAX_END
        )

    private val typeArrayStartAndEnd = arrayListOf(
        TYPE_PAX_START,
        TYPE_PAX_END
    )

    /**
     * Used when the car is shown and the status is 30: the passenger pickup, the other order's
     * avatar and the car.
     */
    private val typeArrayWaitDriverArrive =
        arrayListOf(
            TYPE_PAX_START,
            TYPE_2ND_PAX_WITH_AVATAR,
            TYPE_DRIVER_CAR
        )
    private val typeArrayDriverArrived =
        arrayListOf(
            TYPE_PAX_START,
            TYPE_DRIVER_CAR
        )

    /**
     * Default set: this passenger's start and end plus both slots of the other orders.
     */
    private val typeArrayFourPoint =
        arrayListOf(
            TYPE_PAX_START,
            TYPE_PAX_END,
            TYPE_2ND_PAX_START_2,
            TYPE_2ND_PAX_END_2,
            TYPE_2ND_PAX_START_1,
            TYPE_2ND_PAX_END_1
        )
    private var needShowCarPosition: Boolean = false
    private var orderStatus: Int = 0
    /**
     * Status of the last other order whose start comes before this passenger's start, or null if
     * there is none. hasWayPoint reads it.
     */
    private var joinPaxOrderStatus: Int? = null
    private var curCarPosition: LatestPositionItem? = null
    private var orderGuid = ""

    /**
     * Needs the first other order's route or it returns at once. It passes the driver, passenger
     * and other-order routes to calculateRouteOfSixPoint only if the driver and passenger routes
     * both resolve.
     */
    private fun calculateSixPoint(callBack: HitchMapDrawDelegate.CalculateCallback) {
        val routeConfig2 =
            createRouteConfig(TYPE_2ND_PAX_START_1, TYPE_2ND_PAX_END_1) ?: return
        val routeConfig3 =
            createRouteConfig(
                TYPE_DRIVER_START,
                TYPE_DRIVER_END
            )
        val routeConfig1 = createRouteConfig(
            TYPE_PAX_START,
            TYPE_PAX_END
        )
        if (routeConfig3 != null && routeConfig1 != null) {
            calculateRouteOfSixPoint(routeConfig3, routeConfig1, routeConfig2, callBack)
        }
    }

    override suspend fun onDrawRouteSuspend() {
        // Statuses -1 and 60 draw no route. getAllPointType shows only the start and end markers
        // for them.
        if (orderStatus == -1 || orderStatus == 60) {
            return
        }
        // With the car shown, status 30 draws only the car-to-pickup route and status 40 draws no
        // route at all.
        if (needShowCarPosition && (orderStatus == 30 || orderStatus == 40)) {
            if (orderStatus == 30) {
                drawRouteOfCar()
            }

            return
        }

        var needAddNodeToCurCharterRouteColor = false
        val curPaxRouteNodeList = ArrayList<LatLng>()
        val routeNodeList = mutableListOf<LatLng>()
        if (orderStatus == 10) {
            positionArray.get(TYPE_DRIVER_START)?.apply {
                routeNodeList.add(latLon)
            }
        }
        // Walks the slots in list order. Every point joins the full route, and points from
        // TYPE_PAX_START through TYPE_PAX_END inclusive also join this passenger's route. Example:
        // slots [5,1,6,2] give the full nodes [p5,p1,p6,p2] and the passenger nodes [p1,p6,p2].
        paxPoiList.forEach {
            val addr = positionArray.get(it) ?: return@forEach

            with(addr.latLon) {
                routeNodeList.add(this)
                if (needAddNodeToCurCharterRouteColor) {
                    curPaxRouteNodeList.add(this)
                }
                if (it == TYPE_PAX_START) {
                    needAddNodeToCurCharterRouteColor = true
                    curPaxRouteNodeList.add(this)
                } else if (it == TYPE_PAX_END) {
                    needAddNodeToCurCharterRouteColor = false
                }
            }
        }
        if (orderStatus == 10) {
            positionArray.get(TYPE_DRIVER_END)?.apply {
                routeNodeList.add(latLon)
            }
        }
        if (routeNodeList.isNotEmpty()) {
            // Reuses the cached holder when it has the same path and redraws it from cache.
            // Otherwise it builds a new holder for the new nodes and draws it.
            val cachedFullRoute = multiDriverFullPolylineHolder
            if (cachedFullRoute != null && cachedFullRoute.isSamePath(routeNodeList)) {
                Logger.d("qps", "cache multiDriverFullPolylineHolder  = ${routeNodeList.size}")
                cachedFullRoute.drawMultiPointPathWithCache()
            } else {
                Logger.d("qps", "online multiDriverFullPolylineHolder  = ${routeNodeList.size}")
                multiDriverFullPolylineHolder =
                    createMultiPosRouteConfig(routeNodeList)
                multiDriverFullPolylineHolder?.drawMultiPointPath()
            }

        }

        Logger.d("qps", "curpaxRoute = ${curPaxRouteNodeList.size}")
        // Without a TYPE_PAX_START point there is no passenger segment, so neither the on-way
        // append nor the highlighted route happens.
        if (curPaxRouteNodeList.isEmpty()) {
            return
        }
        //司机的路线包含乘客的路线，把乘客路线的点补充到司机路线上
        multiDriverFullPolylineHolder?.try2AppendOnWayPos(curPaxRouteNodeList)

        Logger.d("qps", "cache PAX - multiPaxPolylineHolder  = ${curPaxRouteNodeList.size}")
        // Same cache rule as the full route, drawn in ROUTER_COLOR_PAX_ME so it stands out over
        // the full route's default color.
        val cachedPaxRoute = multiPaxPolylineHolder
        if (cachedPaxRoute != null && cachedPaxRoute.isSamePath(curPaxRouteNodeList)) {
            cachedPaxRoute.drawMultiPointPathWithCache()
        } else {
            Logger.d("qps", "online PAX - multiPaxPolylineHolder  = ${curPaxRouteNodeList.size}")
            multiPaxPolylineHolder = createMultiPosRouteConfig(
                curPaxRouteNodeList,
                HitchMapDrawDelegate.ROUTER_COLOR_PAX_ME
            )
            multiPaxPolylineHolder?.drawMultiPointPath()
        }
    }

    /**
     * Returns null for a null or empty list, or when no delegate is attached. Otherwise it wraps
     * the nodes in a multi-point holder with the given color.
     */
    private fun createMultiPosRouteConfig(
        routeNodeList: List<LatLng>?,
        color: Int = HitchMapDrawDelegate.ROUTER_COLOR_PAX_OTHER
    ): RouteMultiPointHolder? {
        routeNodeList?.takeIf { it.isNotEmpty() } ?: return null
        return delegate?.let {
            RouteMultiPointHolder(it, routeNodeList, color)
        }
    }

    /**
     * Draws the textured route from the car to this passenger's pickup. It stops if either end has
     * no address. The result goes to calculateCallBack.
     */
    private fun drawRouteOfCar() {
        val routeConfig5 = createRouteConfig(TYPE_DRIVER_CAR, TYPE_PAX_START) ?: return
        routeConfig5.routeColor = HitchMapDrawDelegate.ROUTER_COLOR_PAX_ME
        routeConfig5.useLineTexture = true
        routeConfig5.showColorLineRoad = true
        val routeConfig1 = createRouteConfig(TYPE_2ND_PAX_START_1, TYPE_2ND_PAX_END_1)
        val routeConfig2 = createRouteConfig(TYPE_2ND_PAX_START_2, TYPE_2ND_PAX_END_2)
        val points = ArrayList<LatLng>()
        // Only slots before this passenger's start count as waypoints. An index of 0 or -1 yields
        // none.
        val startIndex = paxPoiList.indexOf(TYPE_PAX_START)
        if (startIndex > 0) {
            for (index in 0 until startIndex) {
                val typeOfPoint = paxPoiList[index]
                val poi = paxPoiMap[typeOfPoint]
                // An earlier other order's start becomes a waypoint only if that order has status
                // 30 and both its start and end resolve into a route config.
                if (poi?.orderStatus == 30) {
                    if (typeOfPoint == TYPE_2ND_PAX_START_1 && routeConfig1 != null) {
                        positionArray[typeOfPoint]?.let {
                            points.add(it.latLon)
                        }
                    }
                    if (typeOfPoint == TYPE_2ND_PAX_START_2 && routeConfig2 != null) {
                        positionArray[typeOfPoint]?.let {
                            points.add(it.latLon)
                        }
                    }
                }
            }
        }
        if (points.isNotEmpty()) {
            drawSingleRoute(
                routeConfig5,
                calculateCallBack,
                *points.toTypedArray()
            )
        } else {
            drawSingleRoute(
                routeConfig5,
                calculateCallBack
            )
        }
    }

    /**
     * Runs when the car route has been computed. A null path is ignored. Otherwise it pushes
     * distance and duration to the info window, refreshes the car marker and logs an exposure
     * event with the estimate and the car position's timestamp.
     */
    private val calculateCallBack = object : HitchMapDrawDelegate.CalculateCallback {
        override fun onCalculateComplete(
            pathType: Int?,
            result: DrivePath?
        ) {
            result?.run {
                log("distance:${distance}, duration:${duration}")
                infoWindowAdapter.updateWindowInfo(distance, duration)
                updatePoint(TYPE_DRIVER_CAR)
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_TIME_COURSE,
                    "pax_guid" to orderGuid,
                    "es_time" to duration.toString(),
                    "es_course" to distance.toString(),
                    "use_time" to System.currentTimeMillis().toString(),
                    "time_stamp" to curCarPosition?.timestamp.toString(),
                    "info_type" to "2"
                )
            }
        }
    }

    /**
     * Fills a holder from its slot's address. When the slot is empty the holder is left untouched.
     */
    override suspend fun onUpdatePointHolderSuspend(type: Int, holder: PointHolder) {
        log("onUpdatePointHolder:$type")
        val addr = positionArray.get(type) ?: return
        // At status 30 the avatar marker gets coordinates only when an earlier other order with
        // status 30 exists. Otherwise its coordinates are nulled.
        if (type == TYPE_2ND_PAX_WITH_AVATAR && orderStatus == 30) {
            val status = joinPaxOrderStatus
            if (hasWayPoint() && status != null && status == 30) {
                holder.lat = addr.lat.toDoubleOrDefault(0.0)
                holder.lon = addr.lon.toDoubleOrDefault(0.0)
            } else {
                holder.lat = null
                holder.lon = null
            }
        } else {
            holder.lat = addr.lat.toDoubleOrDefault(0.0)
            holder.lon = addr.lon.toDoubleOrDefault(0.0)
        }
        if (holder is TextPointHolder) {
            // Only this passenger's start and end, and the avatar while the car is shown at status
            // 30, carry the short address as a label.
            if (type == TYPE_PAX_START || type == TYPE_PAX_END || (needShowCarPosition && orderStatus == 30 && type == TYPE_2ND_PAX_WITH_AVATAR)) {
                holder.text = addr.shortAddr
            } else {
                holder.text = null
            }

            // The markers of other orders take their icon type from the entity's markText rather
            // than from the type fixed at creation.
            if (type == TYPE_2ND_PAX_START_1
                || type == TYPE_2ND_PAX_END_1
                || type == TYPE_2ND_PAX_START_2
                || type == TYPE_2ND_PAX_END_2
            ) {
                val markerItem = holder.markerItem
                if (markerItem is RoutePointMarkerItem) {
                    markerItem.pointType = getRouteTypeWithTag(paxPoiMap[type]?.markText)
                }
            }
        }
        // The car's info window is open only at status 30, then the holder is told it changed.
        if (holder is CarPointHolder) {
            if (orderStatus == 30) {
                holder.markerItem.showInfoWindow()
            } else {
                holder.markerItem.hideInfoWindow()
            }
            holder.notifyChanged()
        }

    }

    /**
     * The order of checks matters. Status 10 and the terminal statuses win before the car-position
     * cases, and any other status falls back to the default set.
     */
    override fun getAllPointType(): List<Int> {
        return if (orderStatus == 10) {
            typeArrayAllPoint
        } else if (orderStatus == 60 || orderStatus == -1) {
            typeArrayStartAndEnd
        } else if (needShowCarPosition && orderStatus == 30) {
            typeArrayWaitDriverArrive
        } else if (needShowCarPosition && orderStatus == 40) {
            typeArrayDriverArrived
        } else {
            typeArrayFourPoint
        }
    }

    override fun getInfoWindowAdapter(): AMap.InfoWindowAdapter? = infoWindowAdapter

    /**
     * True only when an earlier other order has status 30 and this passenger's start is not the
     * first slot.
     */
    fun hasWayPoint(): Boolean {
        return joinPaxOrderStatus == 30 && paxPoiList.indexOf(TYPE_PAX_START) > 0
    }

    /**
     * Maps each slot type to a holder. The car gets a CarPointHolder and any unknown type returns
     * null.
     */
    override fun onCreatePointHolder(type: Int): PointHolder? {
        return when (type) {
            TYPE_PAX_START -> {
                createNormalTextPoint(
                    RoutePointType.START_TXT
                )
            }
            TYPE_PAX_END -> {
                createNormalTextPoint(
                    RoutePointType.END_TXT
                )
            }
            TYPE_DRIVER_START -> {
                createNormalTextPoint(
                    RoutePointType.START
                )
            }
            TYPE_DRIVER_END -> {
                createNormalTextPoint(
                    RoutePointType.END
                )
            }
            TYPE_2ND_PAX_START_1 -> {
                createNormalTextPoint(
                    RoutePointType.PASSENGER_START_A
                )
            }
            TYPE_2ND_PAX_END_1 -> {
                createNormalTextPoint(
                    RoutePointType.PASSENGER_END_A
                )
            }
            TYPE_2ND_PAX_START_2 -> {
                createNormalTextPoint(
                    RoutePointType.PASSENGER_START_B
                )
            }
            TYPE_2ND_PAX_END_2 -> {
                createNormalTextPoint(
                    RoutePointType.PASSENGER_END_B
                )
            }
            TYPE_DRIVER_CAR -> {
                CarPointHolder(CarMarkerItem(context))
            }
            TYPE_2ND_PAX_WITH_AVATAR -> {
                createNormalTextPoint(RoutePointType.PASSENGER_START)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Turns a marker tag into an icon type. A null or unknown tag falls back to PASSENGER_START_A.
     */
    private fun getRouteTypeWithTag(markText: String?): RoutePointType {
        return when (markText) {
            "START_A" -> {
                RoutePointType.PASSENGER_START_A
            }
            "START_B" -> {
                RoutePointType.PASSENGER_START_B
            }
            "START_C" -> {
                RoutePointType.PASSENGER_START_C
            }
            "END_A" -> {
                RoutePointType.PASSENGER_END_A
            }
            "END_B" -> {
                RoutePointType.PASSENGER_END_B
            }
            "END_C" -> {
                RoutePointType.PASSENGER_END_C
            }
            else -> {
                RoutePointType.PASSENGER_START_A
            }
        }
    }

    /**
     * A null position stores null under the car slot, so later lookups treat the car as absent.
     * Ends with updateAll so the markers refresh at once.
     */
    fun setCarPosition(position: LatestPositionItem?) {
        positionArray.put(TYPE_DRIVER_CAR, position?.run { HitchRouteAddr(lon, lat) })
        curCarPosition = position
        updateAll()
    }

    /**
     * 设置出发地目的地
     */
    fun setDriverPosition(start: HitchRouteAddr?, end: HitchRouteAddr?) {
        // Unlike setCarPosition, this does not call updateAll.
        positionArray.put(TYPE_DRIVER_START, start)
        positionArray.put(TYPE_DRIVER_END, end)
    }

    /**
     * A null detail leaves the status, the car flag and the guid unchanged. The qualified this
     * points at the adapter's orderGuid, not the detail's.
     */
    fun setOrderDetail(detail: PassengerOrderDetail?) {
        detail?.run {
            orderStatus = status
            needShowCarPosition = needSyncDriverPosition
            this@HitchPaxOrderMapAdapterNew.orderGuid = detail.orderGuid
        }
    }

    fun setPaxPoiList(
        list: List<PaxPoiEntity>,
        curOrderId: String
    ) {
        // Old slot addresses are removed before paxPoiList is cleared, since the list is the only
        // record of which slots were filled.
        paxPoiList.forEach { positionArray.remove(it) }
        paxPoiMap.clear()
        paxPoiList.clear()
        joinPaxOrderStatus = null
        positionArray.remove(TYPE_2ND_PAX_WITH_AVATAR)
        val secondIds = linkedSetOf<String>()
        // The first entry for an orderId is its start and a repeat is its end. The current order
        // takes slots 1 and 2. The first other order takes 5 and 6, and later ones take 7 and 8
        // once those are filled. Example: [B, A, B, A] with current A gives slots [5, 1, 6, 2].
        list.forEach { poi ->
            val isSecond = secondIds.contains(poi.orderId)
            val isCur = poi.orderId == curOrderId
            val index =
                if (isCur) { if (isSecond) TYPE_PAX_END else TYPE_PAX_START } else { if (isSecond) { if (paxPoiMap[TYPE_2ND_PAX_END_1] != null) TYPE_2ND_PAX_END_2 else TYPE_2ND_PAX_END_1 } else { if (paxPoiMap[TYPE_2ND_PAX_START_1] != null) TYPE_2ND_PAX_START_2 else TYPE_2ND_PAX_START_1 } }
            // Each other order's start that comes before this passenger's start overwrites the
            // avatar address and joinPaxOrderStatus, so the last one before it wins.
            if (!isCur && !isSecond && !paxPoiList.contains(TYPE_PAX_START)) {
                joinPaxOrderStatus = poi.orderStatus
                positionArray.put(TYPE_2ND_PAX_WITH_AVATAR, poi.address)
            }
            secondIds.add(poi.orderId)
            positionArray.put(index, poi.address)
            paxPoiMap.put(index, poi)
            paxPoiList.add(index)
        }
    }

    /**
     * Returns null if either end has no address. The route carries both endpoints' poiIds along
     * with their coordinates.
     */
    private fun createRouteConfig(start: Int, end: Int): RouteHolder? {
        val startAddr = positionArray.get(start) ?: return null
        val endAddr = positionArray.get(end) ?: return null
        return HitchMapDrawDelegate.RouteHolder(
            startAddr.latLon,
            endAddr.latLon,
            startAddr.poiId,
            endAddr.poiId
        )
    }

    private fun createNormalTextPoint(pointType: RoutePointType): TextPointHolder {
        return HitchMapDrawDelegate.TextPointHolder(RoutePointMarkerItem(context, pointType), pointType)
    }

    private fun log(msg: String) {

        HitchMapDrawDelegate.log("Adapter--------> $msg")
    }

    /**
     * Slot keys shared by positionArray, paxPoiMap, paxPoiList and the holder types.
     */
    companion object {
        const val TYPE_PAX_START = 1
        const val TYPE_PAX_END = 2
        const val TYPE_DRIVER_START = 3
        const val TYPE_DRIVER_END = 4
        const val TYPE_2ND_PAX_START_1 = 5
        const val TYPE_2ND_PAX_END_1 = 6
        const val TYPE_2ND_PAX_START_2 = 7
        const val TYPE_2ND_PAX_END_2 = 8
        const val TYPE_DRIVER_CAR = 9
        const val TYPE_2ND_PAX_WITH_AVATAR = 10
    }

    /**
     * Holders cached across redraws and compared by path in onDrawRouteSuspend.
     */
    private var multiDriverFullPolylineHolder: RouteMultiPointHolder? = null
    private var multiPaxPolylineHolder: RouteMultiPointHolder? = null

    /**
     * Keeps the marker typed as CarMarkerItem so its info window can be shown or hidden.
     */
    private class CarPointHolder(val markerItem: CarMarkerItem) : PointHolder(markerItem)

}
