/*
 * Draws a driving route from an AMap DrivePath as one map polyline and answers point, distance and
 * duration queries about it. draw builds the PolylineOptions off the main thread through
 * buildPolylineOptionsSuspend, while updateOptions does the same build on the calling thread. Both
 * then hand the result to drawPolyline or drawUseAnime. buildPolylineOptions picks one of three
 * styles: a plain colour, a single texture, or per-point traffic textures chosen through
 * trafficLevelOf. The cancelled flag is shared by both drawing paths: once clear sets it, later
 * draws return early, and a draw already under way removes what it added.
 */
package com.cytavel.vehiclemap.component.route

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import java.lang.ref.SoftReference
import java.util.HashMap
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import com.amap.api.services.route.DrivePath
import kotlin.coroutines.CoroutineContext

open class VehicleDriveOverlayGD(
    open var vehicleMapGD: VehicleMapGD,
    open var drivePath: DrivePath?
) : IVehicleOverlay {
    private var polyline: Polyline? = null
    /**
     * Keyed by the onlyStartEnd flag, so at most two lists are held. The soft references let the
     * VM reclaim them under memory pressure, after which getPoints rebuilds the list.
     */
    private val cachePoints: HashMap<Boolean, SoftReference<LinkedList<VehicleLatLng>>> by lazy {
        HashMap()
    }

    private var showTraffic = true
    /**
     * Set by clear and reset only through isCancelled. Both drawing paths check it before and
     * after adding the polyline, so a clear that lands during a draw still removes the line.
     */
    private var cancelled = false
    var isCancelled: Boolean
        get() = cancelled
        set(value) {
            cancelled = value
        }

    /**
     * Levels rise with congestion from 0 to 3. buildPolylineOptions takes them modulo the texture
     * count, so a list with fewer textures than levels wraps around.
     */
    companion object {
        private const val trafficClear = 0
        private const val trafficSlow = 1
        private const val trafficCongested = 2
        private const val trafficSevere = 3
    }

    /**
     * Maps a TMC traffic status text to its texture level.
     */
    fun trafficLevelOf(status: String): Int {
        return when (status) {
            "畅通" -> trafficClear
            "缓行" -> trafficSlow
            "拥堵" -> trafficCongested
            "严重拥堵" -> trafficSevere
            else -> trafficClear
        }
    }

    private fun drawPolyline(options: PolylineOptions) {
        if (cancelled) return
        val aMap = vehicleMapGD.aMap
        // Round joins and caps are set at draw time, so every line gets them whatever the builder
        // produced.
        options.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
        options.lineCapType(PolylineOptions.LineCapType.LineCapRound)
        // One polyline per overlay: the previous one is removed before its replacement is added.
        polyline?.remove()
        polyline = aMap.addPolyline(options)
        if (cancelled) {
            clear()
        }
    }

    private fun drawUseAnime(
        options: PolylineOptions,
        callback: (() -> Unit)?,
        duration: Long = 3000L
    ) {
        if (cancelled) return
        // Copied before drawing so the animator slices a fixed list while the polyline's own
        // points are replaced every frame.
        val optionPoints = options.points.toList()
        val aMap = vehicleMapGD.aMap
        options.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
        options.lineCapType(PolylineOptions.LineCapType.LineCapRound)
        polyline?.remove()
        // The full line is added first, and the animator then trims it to a growing prefix.
        polyline = aMap.addPolyline(options)
        // With no points no animator starts, so the callback is not invoked for this draw.
        if (optionPoints.isNotEmpty()) {
            // Animates the visible prefix length from 0 to size. For example, 300 points over the
            // default 3000 ms reveal about one point every 10 ms, and the first frame can show
            // nothing because subList(0, 0) is empty.
            ValueAnimator.ofInt(0, optionPoints.size).run {
                this.duration = duration
                interpolator = LinearInterpolator()
                addUpdateListener {
                    polyline?.setPoints(optionPoints.subList(0, it.animatedValue as Int))
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        callback?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        callback?.invoke()
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                start()
            }
        }
        if (cancelled) {
            clear()
        }
    }

    /**
     * Runs the build on Dispatchers.Default and passes that coroutine's context, so the
     * ensureActive checks can abort a long route with CancellationException. withContext resumes
     * on the caller's dispatcher before draw touches the map.
     */
    private suspend fun buildPolylineOptionsSuspend(overlayOptions: VehicleRouteOptions): PolylineOptions =
        withContext(Dispatchers.Default) {
            buildPolylineOptions(overlayOptions, coroutineContext)
        }

    /**
     * A null context, as passed by updateOptions, skips every cancellation check. Without a
     * drivePath, an empty PolylineOptions is returned.
     */
    protected open fun buildPolylineOptions(
        overlayOptions: VehicleRouteOptions,
        context: CoroutineContext? = null,
    ): PolylineOptions {
        // The plain-colour style is used only when neither a single texture nor a texture list is
        // given.
        if (overlayOptions.lineTexture == null && overlayOptions.lineTextureList.isNullOrEmpty()) {
            return PolylineOptions().also { options ->
                if (drivePath != null) {
                    // A negative lineColor leaves the colour unset on the options.
                    if (overlayOptions.lineColor >= 0) {
                        options.color(overlayOptions.lineColor)
                    }
                    options.width(overlayOptions.width)
                    options.zIndex(overlayOptions.zIndex)

                    drivePath!!.steps?.forEach { step ->
                        context?.ensureActive()

                        // Steps without a polyline are skipped, and the points of all other steps
                        // are appended into one continuous line.
                        step.polyline?.also { polyline ->
                            val polylineLatlngs = ArrayList<LatLng>(polyline.size)
                            polyline.forEach {
                                polylineLatlngs.add(LatLng(it.latitude, it.longitude))
                            }
                            options.addAll(polylineLatlngs)
                        }
                    }
                }
            }
        } else {
            // Reaching this branch means lineTexture is set or lineTextureList is non-empty. That
            // is why the !!.first() fallbacks below never see an empty list when lineTexture is
            // null.
            return PolylineOptions().also { options ->
                if (drivePath != null) {
                    options.width(overlayOptions.width)
                    options.zIndex(overlayOptions.zIndex)
                    // Traffic textures are used only when the first step carries TMC data
                    if (showTraffic && ((drivePath!!.steps?.takeIf { it.size > 0 }?.get(
                            0
                        )?.tmCs?.size ?: 0) > 0)) {
                        // Per-point traffic colouring needs a texture list. A lone lineTexture
                        // falls to the single-texture style even when TMC data is present.
                        if (!overlayOptions.lineTextureList.isNullOrEmpty()) {
                            options.setCustomTextureList(overlayOptions.lineTextureList)
                            // Read back from the options, so it is at least 1 because the list set
                            // above is non-empty.
                            val textureSize = options.customTextureList.size
                            val indexList = LinkedList<Int>()
                            drivePath!!.steps?.forEach { step ->
                                context?.ensureActive()
                                step.tmCs?.forEach { tmc ->
                                    context?.ensureActive()
                                    // For example, with two textures, level 2 maps to index 0 and
                                    // level 3 maps to index 1.
                                    val textureIndex =
                                        trafficLevelOf(tmc.status) % textureSize
                                    // Points here come from the TMC segments, not from
                                    // step.polyline. Each point adds one index, so indexList stays
                                    // the same length as the point list.
                                    tmc.polyline?.also { polyline ->
                                        val polylineLatlngs = ArrayList<LatLng>(polyline.size)
                                        polyline.forEach {
                                            indexList.add(textureIndex)
                                            polylineLatlngs.add(LatLng(it.latitude, it.longitude))
                                        }
                                        options.addAll(polylineLatlngs)
                                    }
                                }
                            }
                            options.setCustomTextureIndex(indexList)
                        } else {
                            options.setCustomTexture(
                                overlayOptions.lineTexture
                                    ?: overlayOptions.lineTextureList!!.first()
                            )
                            drivePath!!.steps?.forEach { step ->
                                context?.ensureActive()

                                step.polyline?.also { polyline ->
                                    val polylineLatlngs = ArrayList<LatLng>(polyline.size)
                                    polyline.forEach {
                                        polylineLatlngs.add(LatLng(it.latitude, it.longitude))
                                    }
                                    options.addAll(polylineLatlngs)
                                }
                            }
                        }
                    } else {
                        // Reached when traffic is off or the first step has no TMC data: one
                        // texture is drawn over the step polylines.
                        options.setCustomTexture(
                            overlayOptions.lineTexture
                                ?: overlayOptions.lineTextureList!!.first()
                        )
                        drivePath!!.steps?.forEach { step ->
                            context?.ensureActive()

                            step.polyline?.also { polyline ->
                                val polylineLatlngs = ArrayList<LatLng>(polyline.size)
                                polyline.forEach {
                                    polylineLatlngs.add(LatLng(it.latitude, it.longitude))
                                }
                                options.addAll(polylineLatlngs)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Animation on or off, its end callback and its duration all come from overlayOptions.
     */
    override suspend fun draw(overlayOptions: VehicleRouteOptions) {
        if (overlayOptions.useAnimation.not()) {
            drawPolyline(buildPolylineOptionsSuspend(overlayOptions))
        } else {
            drawUseAnime(
                buildPolylineOptionsSuspend(overlayOptions),
                overlayOptions.callbackAnimeEnd,
                overlayOptions.animeInterval
            )
        }
    }

    override fun clear() {
        // Latches cancellation, so later draws on this instance do nothing until isCancelled is
        // set back to false.
        isCancelled = true
        polyline?.remove()
        cachePoints.clear()
    }

    /**
     * Same flow as draw, but the build runs on the calling thread with no coroutine context, so it
     * cannot be cancelled partway.
     */
    override fun updateOptions(overlayOptions: VehicleRouteOptions) {
        if (overlayOptions.useAnimation.not()) {
            drawPolyline(buildPolylineOptions(overlayOptions))
        } else {
            drawUseAnime(
                buildPolylineOptions(overlayOptions),
                overlayOptions.callbackAnimeEnd,
                overlayOptions.animeInterval
            )
        }
    }

    /**
     * Returns null without a drivePath. With onlyStartEnd, it keeps the first and last point of
     * each step that has at least two points, so three such steps give six points. Otherwise it
     * returns every point in step order.
     */
    override fun getPoints(onlyStartEnd: Boolean): MutableList<VehicleLatLng>? {
        val path = drivePath ?: return null
        val latLngList = if (cachePoints.containsKey(onlyStartEnd)) {
            // get() returns null once the soft reference has been cleared, which falls through to
            // a rebuild.
            cachePoints[onlyStartEnd]!!.get()

        } else null
        return (latLngList ?: LinkedList<VehicleLatLng>().also { points ->
            path.steps.forEach { step ->
                if (onlyStartEnd) {
                    if (2 <= step.polyline.size) {
                        step.polyline.first().also {
                            points.add(VehicleLatLng(it.latitude, it.longitude))
                        }
                        step.polyline.last().also {
                            points.add(VehicleLatLng(it.latitude, it.longitude))
                        }
                    }
                } else {
                    step.polyline.forEach {
                        points.add(VehicleLatLng(it.latitude, it.longitude))
                    }
                }
            }
        }.also {
            // The same list instance is both cached and returned, so changes a caller makes to it
            // show up in later calls.
            cachePoints.put(onlyStartEnd, SoftReference(it))
        })
    }


    override fun getDistanceAndDuration(): Pair<Float, Long> {
        // With no path, both distance and duration are reported as 0.
        return (drivePath?.distance ?: 0f) to (drivePath?.duration ?: 0L)
    }

    override fun getDistance(): Float {
        // The route page's listener passes this on as the tolls (HitchPublishPaxMapCard).
        return drivePath?.tolls ?: 0f
    }

    override fun enableTMC(enable: Boolean) {
        // Read only by the next build; a line already drawn keeps its texturing until draw or
        // updateOptions runs again.
        this.showTraffic = enable
    }
}
