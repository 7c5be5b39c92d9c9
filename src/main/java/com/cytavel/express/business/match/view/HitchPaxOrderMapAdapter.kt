/*
 * Supplies a passenger-order map with the points and routes to draw, as the adapter that
 * HitchMapDrawDelegate queries. Callers push addresses through setOrderDetail, set2ndPaxInfo,
 * setDriverPosition and setCarPosition into one SparseArray keyed by point type. The order status
 * then decides which types getAllPointType returns, how onUpdatePointHolder places and labels each
 * one, and which routes onDrawRoute draws. With a second passenger, updateAll first runs a
 * six-point calculation. Its result type, cached in calPathType, later decides whether the car
 * route passes the second passenger's pickup. Distance and duration from the calculations feed the
 * car marker's info window.
 */
package com.cytavel.express.business.match.view

import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import com.amap.api.maps.AMap
import com.amap.api.services.route.DrivePath
import com.cytavel.hitch.business.base.view.CarMarkerItem
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate
import com.cytavel.hitch.business.base.view.RoutePointMarkerItem
import com.cytavel.hitch.business.base.view.RoutePointType
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.view.AmapCarInfoWindowAdapter
import com.cytavel.vehicle.ext.toDoubleOrDefault

class HitchPaxOrderMapAdapter(private val context: Context,
                              private val infoWindowAdapter: AmapCarInfoWindowAdapter) : HitchMapDrawDelegate.Adapter() {
  
  /**
   * Point types: each is both a key into positionArray and the type handed to onCreatePointHolder
   * and onUpdatePointHolder.
   */
  companion object {
    private const val TYPE_PAX_START = 1
    private const val TYPE_PAX_END = 2
    private const val TYPE_DRIVER_START = 3
    private const val TYPE_DRIVER_END = 4
    private const val TYPE_2ND_PAX_START = 5
    private const val TYPE_2ND_PAX_END = 6
    private const val TYPE_DRIVER_CAR = 7
    private const val TYPE_2ND_PAX_WITH_AVATAR = 8
  }
  
  /**
   * The code branches on the values 10, 30, 40, 60 and -1; any other value falls into the default
   * branches.
   */
  private var orderStatus: Int = 0
  private var needShowCarPosition = false
  
  /**
   * Stays null until set2ndPaxInfo runs; only the value 30 lets the car route go through the
   * second passenger's pickup.
   */
  private var joinPaxOrderStatus: Int? = null
  /**
   * Null means the six-point calculation has not reported yet; hasWayPoint treats 4, 5 and 6 as
   * needing the waypoint.
   */
  private var calPathType: Int? = null
  
  //位置集合
  private val positionArray = SparseArray<HitchRouteAddr?>()
  
  //主路线颜色
  private val routeColorMain = Color.parseColor("#ff3477e9")
  
  //次路线颜色
  private val routeColorSecond = Color.parseColor("#ffa3c4f7")
  
  //显示六个点的情况
  private val typeArraySix = arrayListOf(
      TYPE_2ND_PAX_START, TYPE_2ND_PAX_END,
      TYPE_DRIVER_START, TYPE_DRIVER_END,
      TYPE_PAX_START, TYPE_PAX_END
  )
  /**
   * Each list below is a fixed point set returned by getAllPointType for one status case.
   */
  private val typeArrayStartAndEnd = arrayListOf(TYPE_PAX_START, TYPE_PAX_END)
  private val typeArrayWaitDriverArrive = arrayListOf(TYPE_PAX_START, TYPE_2ND_PAX_WITH_AVATAR, TYPE_DRIVER_CAR)
  private val typeArrayDriverArrived = arrayListOf(TYPE_PAX_START, TYPE_DRIVER_CAR)
  private val typeArrayFourPoint = arrayListOf(TYPE_PAX_START, TYPE_PAX_END, TYPE_2ND_PAX_START, TYPE_2ND_PAX_END)
  
  //有拼单乘客订单
  private var has2ndPax = false
  /**
   * Stored by set2ndPaxInfo and not read elsewhere in this class.
   */
  private var avatarIndex = 0
  
  /**
   * The callback runs only if all three routes can be built; if any endpoint is missing, this
   * returns without calling back.
   */
  private fun calculateSixPoint(callBack: HitchMapDrawDelegate.CalculateCallback) {
    val route5To6 = createRouteConfig(TYPE_2ND_PAX_START, TYPE_2ND_PAX_END) ?: return
    val route3To4 = createRouteConfig(TYPE_DRIVER_START, TYPE_DRIVER_END) ?: return
    val route1To2 = createRouteConfig(TYPE_PAX_START, TYPE_PAX_END) ?: return
    
    calculateRouteOfSixPoint(route3To4, route1To2, route5To6, callBack)
  }
  
  /**
   * Keeps a typed reference to the car marker so onUpdatePointHolder can show or hide its info
   * window.
   */
  private class CarPointHolder(val markerItem: CarMarkerItem) : HitchMapDrawDelegate.PointHolder(markerItem)
  
  override fun getInfoWindowAdapter(): AMap.InfoWindowAdapter? = infoWindowAdapter
  
  private fun createNormalTextPoint(pointType: RoutePointType) = HitchMapDrawDelegate.TextPointHolder(RoutePointMarkerItem(context, pointType), pointType)
  
  /**
   * Returns null when either endpoint is absent, for example after set2ndPaxInfo stored a null
   * start, so callers can skip that route.
   */
  private fun createRouteConfig(startType: Int, endType: Int): HitchMapDrawDelegate.RouteHolder? {
    val startRoute = positionArray.get(startType) ?: return null
    val endRoute = positionArray.get(endType) ?: return null
    return HitchMapDrawDelegate.RouteHolder(HitchRouteAddr.getLatLon(startRoute), HitchRouteAddr.getLatLon(endRoute), startRoute.poiId, endRoute.poiId)
  }
  
  override fun onCreatePointHolder(type: Int) = when (type) {
    TYPE_PAX_START -> createNormalTextPoint(RoutePointType.START_TXT)
    TYPE_PAX_END -> createNormalTextPoint(RoutePointType.END_TXT)
    TYPE_DRIVER_START -> createNormalTextPoint(RoutePointType.START)
    TYPE_DRIVER_END -> createNormalTextPoint(RoutePointType.END)
    TYPE_2ND_PAX_WITH_AVATAR -> createNormalTextPoint(RoutePointType.PASSENGER_START)
    TYPE_2ND_PAX_START -> createNormalTextPoint(RoutePointType.MULTI_PATH_START)
    TYPE_2ND_PAX_END -> createNormalTextPoint(RoutePointType.MULTI_PATH_END)
    TYPE_DRIVER_CAR -> CarPointHolder(CarMarkerItem(context))
    else -> null
  }
  
  /**
   * Draws the route from the live car position to the passenger pickup, and passes through the
   * second passenger's pickup only when the cached path type says so.
   */
  private fun drawRouteOfCar() {
    val driverStartToPaxStart = createRouteConfig(TYPE_DRIVER_CAR, TYPE_PAX_START) ?: return
    driverStartToPaxStart.routeColor = routeColorMain
    driverStartToPaxStart.useLineTexture = true
  
    // With no complete second-passenger route, the plain car-to-pickup route is drawn and nothing
    // more happens.
    createRouteConfig(TYPE_2ND_PAX_START, TYPE_2ND_PAX_END) ?: return drawSingleRoute(driverStartToPaxStart, calculateCallBack)
  
  
    if (joinPaxOrderStatus != 30) {
      drawSingleRoute(driverStartToPaxStart, calculateCallBack)
      return
    }
  
    calculateSixPoint(object : HitchMapDrawDelegate.CalculateCallback {
      override fun onCalculateComplete(type: Int?, drivePath: DrivePath?) {
        calPathType = type
        // calPathType is set just above, so hasWayPoint uses this calculation's result.
        val has4Path = hasWayPoint()
      
        val wayPointLatLon = if (!has4Path) {
          //两条路径不需要经过2P车接此时不初始化路线点
          null
        } else {
          //2P车接车起点
          HitchRouteAddr.getLatLon(positionArray.get(TYPE_2ND_PAX_WITH_AVATAR))
        }
      
        //初始化路线给waypoint
        if (wayPointLatLon != null) {
          //在此处已经判断好需要几条路径
          drawSingleRoute(driverStartToPaxStart, calculateCallBack, wayPointLatLon)
          // Refreshes the avatar point so onUpdatePointHolder now gives it real coordinates
          // instead of hiding it.
          updatePoint(TYPE_2ND_PAX_WITH_AVATAR)
        }
      
        //如果此时没有经过2P车接位置就不画到2P车接位置的路线
        if (wayPointLatLon == null) {
          drawSingleRoute(driverStartToPaxStart, calculateCallBack)
        }
      }
    })
  }
  
  /**
   * Example: join status 30 with calPathType 5 gives true; join status 30 with path type 3, or a
   * null join status, gives false.
   */
  fun hasWayPoint() = joinPaxOrderStatus == 30 &&
      ((calPathType == 4) || (calPathType == 5) || (calPathType == 6))
  
  override fun onDrawRoute() {
    var startToEndRoute: HitchMapDrawDelegate.RouteHolder? = null
    var driverRoute: HitchMapDrawDelegate.RouteHolder? = null
    var otherOrderRoute: HitchMapDrawDelegate.RouteHolder? = null
    
    // Car tracking only matters in statuses 30 and 40; otherwise the status alone picks the
    // branch.
    val withCurrentPos = needShowCarPosition && (orderStatus == 30 || orderStatus == 40)
    when {
      withCurrentPos && orderStatus == 30 -> {
        drawRouteOfCar()
        return
      }
      withCurrentPos && orderStatus == 40 -> {
        //什么都不画
        return
      }
      orderStatus == 60 || orderStatus == -1 -> {
        //什么都不画
        return
      }
      // In status 10 the driver's route is drawn in the lighter color; in the default branch it
      // keeps whatever color RouteHolder starts with.
      orderStatus == 10 -> {
        driverRoute = createRouteConfig(TYPE_DRIVER_START, TYPE_DRIVER_END)
        driverRoute?.routeColor = routeColorSecond
        
        startToEndRoute = createRouteConfig(TYPE_PAX_START, TYPE_PAX_END)
        startToEndRoute?.routeColor = routeColorMain
        
        createRouteConfig(TYPE_2ND_PAX_START, TYPE_2ND_PAX_END)?.let {
          otherOrderRoute = it
          it.routeColor = routeColorSecond
        }
      }
      else -> {
        driverRoute = createRouteConfig(TYPE_DRIVER_START, TYPE_DRIVER_END)
        
        startToEndRoute = createRouteConfig(TYPE_PAX_START, TYPE_PAX_END)
        startToEndRoute?.routeColor = routeColorMain
        
        createRouteConfig(TYPE_2ND_PAX_START, TYPE_2ND_PAX_END)?.let {
          otherOrderRoute = it
          it.routeColor = routeColorSecond
        }
      }
    }
    log("onDrawRoute:$orderStatus, $needShowCarPosition, $driverRoute")
    // Nothing is drawn unless both driver endpoints are set, even when the passenger route exists.
    driverRoute?.let { drawRoute(it, startToEndRoute, otherOrderRoute) }
  }
  
  override fun onUpdatePointHolder(type: Int, holder: HitchMapDrawDelegate.PointHolder) {
    log("onUpdatePointHolder:$type")
    // A type with no stored address leaves its holder unchanged.
    val address = positionArray.get(type) ?: return
    // During status 30 the avatar point gets null coordinates, which hides it, unless the route
    // passes through it.
    if (type == TYPE_2ND_PAX_WITH_AVATAR && orderStatus == 30) {
      if (!hasWayPoint() || joinPaxOrderStatus != 30) {
        holder.lat = null
        holder.lon = null
      } else {
        holder.lat = address.lat.toDoubleOrDefault(0.0)
        holder.lon = address.lon.toDoubleOrDefault(0.0)
      }
    } else {
      // Unparseable coordinate strings become 0.0 rather than failing.
      holder.lat = address.lat.toDoubleOrDefault(0.0)
      holder.lon = address.lon.toDoubleOrDefault(0.0)
    }
    
    if (holder is HitchMapDrawDelegate.TextPointHolder) {
      // Labels are shown for the passenger's own start and end, for every non-driver point in
      // status 10, and for the avatar pickup while the car is tracked in status 30.
      holder.text = if (type == TYPE_PAX_START || type == TYPE_PAX_END ||
          (orderStatus == 10 && (type != TYPE_DRIVER_START && type != TYPE_DRIVER_END)) ||
          (needShowCarPosition && orderStatus == 30 && type == TYPE_2ND_PAX_WITH_AVATAR)
      ) {
        address.shortAddr
      } else {
        null
      }
    }
    
    if (holder is CarPointHolder) {
      if (orderStatus == 30) {
        holder.markerItem.showInfoWindow()
      } else {
        holder.markerItem.hideInfoWindow()
      }
      // Redraws the marker so the change in info-window state and content appears.
      holder.notifyChanged()
    }
  }
  
  override fun getAllPointType(): List<Int> {
    // Checks run in order, so status 10 gets six points even when car tracking is on.
    return when {
      orderStatus == 10 -> typeArraySix
      orderStatus == 60 || orderStatus == -1 -> typeArrayStartAndEnd
      needShowCarPosition && orderStatus == 30 -> typeArrayWaitDriverArrive
      needShowCarPosition && orderStatus == 40 -> typeArrayDriverArrived
      else -> typeArrayFourPoint
    }
  }
  
  /**
   * A null position stores null, which stops any route or point that starts at the car.
   */
  fun setCarPosition(position: LatestPositionItem?) {
    positionArray.put(TYPE_DRIVER_CAR, position?.run { HitchRouteAddr(lon, lat) })
    updateAll()
  }
  
  override fun updateAll() {
    // The first update with a second passenger computes the path type before drawing. It redraws
    // only once the type is non-null, so driver positions must already be set or no redraw
    // follows.
    if (this.has2ndPax && calPathType == null) {
      calculateSixPoint(object : HitchMapDrawDelegate.CalculateCallback {
        override fun onCalculateComplete(type: Int?, drivePath: DrivePath?) {
          this@HitchPaxOrderMapAdapter.calPathType = type
          if (calPathType != null) {
            this@HitchPaxOrderMapAdapter.updateAll()
          }
        }
      })
    } else {
      super.updateAll()
    }
  }
  
  fun setOrderDetail(orderDetail: PassengerOrderDetail?) {
    // A null detail leaves all state untouched; null start or end positions keep the addresses
    // stored earlier.
    orderDetail ?: return
    orderStatus = orderDetail.status
    needShowCarPosition = orderDetail.needSyncDriverPosition
    orderDetail.startPosition?.let { positionArray.put(TYPE_PAX_START, it) }
    orderDetail.endPosition?.let { positionArray.put(TYPE_PAX_END, it) }
    updateAll()
  }
  
  /**
   * The avatar point shares the second passenger's start address. None of the setters here redraw,
   * so they should run before setOrderDetail or setCarPosition.
   */
  fun set2ndPaxInfo(start: HitchRouteAddr?, end: HitchRouteAddr?, avatarIndex: Int, joinPaxOrderStatus: Int) {
    positionArray.put(TYPE_2ND_PAX_START, start)
    positionArray.put(TYPE_2ND_PAX_END, end)
    positionArray.put(TYPE_2ND_PAX_WITH_AVATAR, start)
    this.avatarIndex = avatarIndex
    has2ndPax = start != null && end != null
    this.joinPaxOrderStatus = joinPaxOrderStatus
  }
  
  fun setDriverPosition(start: HitchRouteAddr?, end: HitchRouteAddr?) {
    positionArray.put(TYPE_DRIVER_START, start)
    positionArray.put(TYPE_DRIVER_END, end)
  }
  
  /**
   * Shared by every car-route draw: a null path is ignored; otherwise the new distance and
   * duration go into the info window, and the car point is refreshed so the window shows them.
   */
  private val calculateCallBack = object : HitchMapDrawDelegate.CalculateCallback {
    override fun onCalculateComplete(type: Int?, drivePath: DrivePath?) {
      if (drivePath == null) return
      log("distance:${drivePath.distance}, duration:${drivePath.duration}")
      infoWindowAdapter.updateWindowInfo(drivePath.distance, drivePath.duration)
      //重置车位置窗口
      updatePoint(TYPE_DRIVER_CAR)
    }
  }
  
  private fun log(msg: String) {
  }
}
