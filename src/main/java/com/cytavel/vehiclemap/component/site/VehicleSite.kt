/*
 * Represents a map site for one POI, holding the set of markers that belong to it and an optional
 * head image. The marker set starts empty and is protected, so subclasses fill it. clear()
 * destroys every marker and setLatLng() moves them all to one position. headDrawable stays null
 * until loadHeadBitmap() has been awaited and has succeeded, so callers must await it before
 * reading the image.
 */
package com.cytavel.vehiclemap.component.site

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.bitmap.CircleCrop
import com.bumptech.glideMock.request.RequestOptions
import com.bumptech.glideMock.request.target.CustomTarget
import com.bumptech.glideMock.request.transition.Transition
import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.AppUtil
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

open class VehicleSite(val poi: VehiclePoi, val mapDelegate: IVehicleMapDelegate, private val headUri: String? = null) :
    IVehicleSite {

    protected var markers: MutableSet<IVehicleMarker> = mutableSetOf()

    protected var headDrawable: Drawable? = null

    /**
     * Loads the head image: a circle-cropped image for http(s) URIs, otherwise a drawable
     * resource when [headUri] is a numeric resource id.
     */
    suspend fun loadHeadBitmap() {
        // A null headUri returns at once and leaves headDrawable unchanged.
        headUri ?: return
        try {
            if (headUri.startsWith("http") || headUri.startsWith("HTTP")) {
                // Suspends until Glide calls one of the three callbacks. The isCompleted guards
                // turn any later callback into a no-op, for example onLoadCleared arriving after
                // onResourceReady.
                headDrawable = suspendCancellableCoroutine { cont ->
                    Glide.with(AppUtil.app as Context)
                        .load(headUri)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(object : CustomTarget<Drawable>(25, 25) {
                            override fun onLoadCleared(placeholder: Drawable?) {
                                if (!cont.isCompleted) cont.resumeWithException(Exception("load error"))
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                if (!cont.isCompleted) cont.resumeWithException(Exception("load error"))
                            }

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                if (!cont.isCompleted) cont.resume(resource)
                            }

                        })
                }
            } else if (headUri.toIntOrNull() != null) {
                headDrawable = AppUtil.app.resources.getDrawable(headUri.toInt(), AppUtil.app.theme)
            }

        } catch (e: Exception) {
            // Cancellation is rethrown so that it still reaches the caller. Other failures are
            // only logged, and headDrawable keeps its previous value.
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
    }

    override suspend fun setVisible(isVisible: Boolean) {
    }

    override fun clear() {
        markers.forEach {
            it.destroy()
        }
    }

    override fun setLatLng(latLng: VehicleLatLng?) {
        // A null position is ignored and the markers stay where they are.
        latLng ?: return
        markers.forEach {
            it.updatePosition(latLng)
        }
    }
}
