package com.cytavel.map.sctx.pax

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ColorUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.overlay.HLDrivePath
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLAddressMarker
import com.cytavel.map.sctx.pax.marker.HLCarMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItemV2
import com.cytavel.map.sctx.pax.marker.HLTipBubbleMarker
import com.cytavel.map.sctx.pax.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.pax.overlay.HLRouteOption
import com.cytavel.map.sctx.utils.HLSCTXConvertUtil
import com.cytavel.map.sctx.utils.dp
import kotlinx.coroutines.launch

internal class HLSCTXPaxMapNewProcessor : HLSCTXPaxMapProcessor {

    companion object {
        /**
         * 接驾状态
         */
        private const val ORDER_STATUS_PICKUP = "PICKUP_PASSENGER"

        /**
         * 等待接驾状态
         */
        private const val ORDER_STATUS_WAITING = "WAITING_PASSENGER"

        /**
         * 送驾状态
         */
        private const val ORDER_STATUS_SEND = "SEND_PASSENGER"

        /**
         * 1 * 60 * 1000 = 60000 ms, so one minute without a new driver timestamp.
         */
        private const val DRIVER_POS_TIMEOUT = 1 * 60 * 1000L

        private const val FADE_IN_DURATION = 300L
    }

    private var option: HLSCTXPaxOption? = null

    private var orderEntity: HLSCTXPaxOrderEntity? = null

    var context: Context

    private var map: HLMap? = null

    private var active = false

    private var animating = false

    private var autoZoom = true

    private var callback: HLSCTXPaxCallback? = null

    private var carIcon: Bitmap? = null

    private var walkTipBitmap: Bitmap? = null

    private var driverPosition: HLBasePosition? = null

    private var followCamera = false

    private var cameraMoving = false

    private var lastUpdateTime = 0L

    private var lastDriverPosTime = 0L

    private var driverPosTimedOut = false

    private var currentIndex = 0

    private var retryCount = 0

    private var maxDistance: Int = 0

    private lateinit var carMarker: HLCarMarkerItem

    private var drivePath: HLDriveRoutePath? = null

    private var routeOverlay: HLDriveRouteOverlay? = null

    private var walkRouteOverlay: HLDriveRouteOverlay? = null

    private var driverMarkerItem: HLIconMarkerItemV2? = null

    private var countdownMarker: HLIconMarkerItemV2? = null

    private var endIconMarker: HLIconMarkerItem? = null

    private var endMarkerItem: HLIconMarkerItem? = null

    private var updateOrderInfos: MutableList<HLPaxUpdateOrderInfo> = ArrayList()

    private var etaModel: HLSCTXETAModel = HLSCTXETAModel()

    private var extraIconMarkers: MutableList<HLIconMarkerItem> = ArrayList()

    private var addressMarkers: MutableList<HLAddressMarker> = ArrayList()

    private val coroutineSupport: CoroutineSupport

    private var hasPaxMarker = false

    /**
     * A new timestamp clears the timeout flag, restarts the clock and refreshes the ETA. The stale
     * branch runs only when the same timestamp arrives again.
     */
    private fun checkDriverPosTimeout(driverPosTimeStamp: Long) {
        if (driverPosTimeStamp != lastDriverPosTime) {
            driverPosTimedOut = false
            lastDriverPosTime = driverPosTimeStamp
            lastUpdateTime = System.currentTimeMillis()
            updateEta()
            return
        }
        // The driver position has not changed for too long
        if (System.currentTimeMillis() - lastUpdateTime > DRIVER_POS_TIMEOUT) {
            driverPosTimedOut = true
            reportDriverPos("0")
            callback?.onError(5001)
        }
    }

    private fun showWaypointMarkers(paxWaypoints: ArrayList<HLPaxPositionInfo>) {
        // Old markers are taken off the map before the lists are cleared, so a rebuild never
        // leaves unreachable markers drawn. On other statuses this still clears them and draws
        // nothing.
        extraIconMarkers.forEach {
            it.remove()
        }
        addressMarkers.forEach {
            it.remove()
        }
        extraIconMarkers.clear()
        addressMarkers.clear()

        if (orderEntity?.paxOrderInfo?.orderStatus == ORDER_STATUS_SEND) {
            val list = ArrayList<HLPaxPositionInfo>()
            paxWaypoints.forEach {
                // Waypoints with a latitude or longitude of exactly 0 are dropped before
                // numbering.
                if (it.lat.toDoubleOrNull() != 0.0 && it.lng.toDoubleOrNull() != 0.0) {
                    list.add(it)
                }
            }

            // Numbers are 1-based and follow the filtered list, so with one point dropped, three
            // raw waypoints show as 1 and 2.
            list.forEachIndexed { index, paxPositionInfo ->
                val number = index + 1

                val tvNumber = TextView(context)
                val layoutParams = ViewGroup.LayoutParams(
                    18.dp,
                    18.dp
                )
                tvNumber.gravity = Gravity.CENTER
                tvNumber.layoutParams = layoutParams
                tvNumber.text = "${number}"
                tvNumber.setTextColor(Color.parseColor("#FFFFFF"))
                tvNumber.textSize = 10f
                tvNumber.gravity = Gravity.CENTER
                tvNumber.background = ContextCompat.getDrawable(
                    tvNumber.context,
                    R.drawable.hl_sctx_icon_circle
                )
                val bd = BitmapDescriptorFactory.fromView(tvNumber)
                val marker = HLIconMarkerItem(context, bd, 25f)
                marker.setPosition(
                    LatLng(
                        paxPositionInfo.lat.toDoubleOrNull() ?: 0.0,
                        paxPositionInfo.lng.toDoubleOrNull() ?: 0.0
                    )
                )
                marker.setMap(map)
                marker.addToMap()
                extraIconMarkers.add(marker)

                if (!TextUtils.isEmpty(paxPositionInfo.shortAddr)) {
                    val addressMarker = HLAddressMarker(context, paxPositionInfo.shortAddr, 10f)
                    addressMarker.setTextColor(option?.routeColor ?: ColorUtils.getColor(R.color.hl_sctx_242729))
                    addressMarker.setAnchorX(-0.3f)
                    addressMarker.setAnchorY(0.5f)

                    addressMarker.setPosition(
                        LatLng(
                            paxPositionInfo.lat.toDoubleOrNull() ?: 0.0,
                            paxPositionInfo.lng.toDoubleOrNull() ?: 0.0
                        )
                    )
                    addressMarker.setMap(map)
                    addressMarker.addToMap()
                    addressMarkers.add(addressMarker)
                }
            }

        }
    }

    /**
     * onAnimationEnd is invoked exactly once on every path, whether or not anything animates.
     */
    private fun fadeInMarkers(onAnimationEnd: (() -> Unit)?) {
        val bubble = countdownMarker?.getMarker()
        val car = driverMarkerItem?.getMarker()
        if (bubble == null && car == null) {
            onAnimationEnd?.invoke()
            return
        }

        val bubbleAlpha = bubble?.alpha
        val carAlpha = car?.alpha
        // A missing marker counts as fully opaque. The fade runs only if a present marker is
        // partly transparent.
        val shouldAnimate = (bubbleAlpha ?: 1f) < 1f || (carAlpha ?: 1f) < 1f
        if (!shouldAnimate) {
            onAnimationEnd?.invoke()
            return
        }

        // Both markers restart from 0 so they fade in together, even if one was already opaque.
        bubble?.alpha = 0f
        car?.alpha = 0f

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FADE_IN_DURATION
            interpolator = LinearInterpolator()
            addUpdateListener {
                val alpha = it.animatedValue as Float
                car?.alpha = alpha
                bubble?.alpha = alpha
            }
            addListener(object : AnimatorListenerAdapter() {
                // Also called when the animator is cancelled, so the callback still fires.
                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEnd?.invoke()
                }
            })
            start()
        }
    }

    private fun showRealWalkRouteOverlay(loc: LatLng) {
        // Only one walk overlay at a time. Nothing is rebuilt until it is removed elsewhere.
        if (walkRouteOverlay != null) return
        // A zero coordinate is treated as having no location fix.
        if (loc.latitude == 0.0 || loc.longitude == 0.0) return
        val status = orderEntity?.paxOrderInfo?.orderStatus
        // Outside pickup and waiting, the reroute overlay is cleared instead of drawing a walk
        // route.
        if (status != ORDER_STATUS_PICKUP && status != ORDER_STATUS_WAITING) {
            clearRerouteOverlay()
            return
        }
        // The tip bubble needs this bitmap, so no request is made without it.
        if (walkTipBitmap == null) return
        coroutineSupport.launch {
            val start = HLLatLonPoint(loc.latitude, loc.longitude)
            // The walk ends at the order's start position, falling back to 0.0 when it is absent.
            val end = HLLatLonPoint(
                orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0,
                orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0
            )

            val walkPath = requestWalkPath(start, end) ?: return@launch

            val temp = option?.animationDuration ?: 500
            val tempOffset = option?.markerOffsetY ?: 0

            if (walkPath.distance > temp || walkPath.distance < tempOffset) {
                // A null ETA is sent so listeners drop the previous walk estimate.
                callback?.onEtaUpdate(null)
                return@launch
            }

            val polylineLatLngs = walkPath.polyline
            val polyLinePoints = ArrayList<HLRoutePoint>()
            polylineLatLngs?.forEach {
                polyLinePoints.add(HLRoutePoint(it.latitude, it.longitude))
            }

            val drivePath = HLDrivePath()
            drivePath.setPoints(polyLinePoints)
            // The check at the top ran before this coroutine, so an overlay may have been set
            // since. It is removed before the new one replaces it.
            walkRouteOverlay?.remove()
            walkRouteOverlay = null

            val routeOverlay = HLDriveRouteOverlay(map, drivePath)
            routeOverlay.setShowArrow(false);

            val routeOption = HLRouteOption()
            routeOption.setRouteWidth(option?.cameraPitch ?: 40f);
            routeOption.setIcon(option?.robotaxiIcon)
            routeOverlay.setRouteOption(routeOption)
            walkRouteOverlay = routeOverlay

            if (polyLinePoints.isNotEmpty()) {
                val duration = walkPath.duration
                val distance = walkPath.distance

                val tempDistance = option
                if (tempDistance != null && distance > tempDistance.markerOffsetX) {
                    // Middle point by index, not by distance: with 7 points the bubble sits on
                    // index 3.
                    val point = polyLinePoints[polyLinePoints.size / 2]
                    val marker = HLTipBubbleMarker(
                        context,
                        HLSCTXConvertUtil.formatDuration(duration),
                        walkTipBitmap,
                        15f
                    ).apply {
                        setPosition(LatLng(point.getLatitude(), point.getLongitude()))
                        setMap(map)
                        addToMap()
                    }
                    // The previous bubble is taken off the map before the new one is kept, so only
                    // one is drawn.
                    tipBubbleMarker?.remove()
                    tipBubbleMarker = null
                    tipBubbleMarker = marker
                }
                // An ETA is reported only when the path has points. An empty polyline leaves the
                // overlay without any ETA callback.
                val eta = HLSCTXETAModel()
                eta.distance = distance
                eta.duration = duration
                callback?.onEtaUpdate(eta)
            }
        }
    }

    private val mapTouchListener: HLMap.OnMapTouchListener

    private val mOnCameraChangeListener: HLMap.OnCameraChangeListener

}
