/*
 * Lets many business callers share one LocationManager, either for a single fix or for continuous
 * updates. Continuous callers are stored in a table keyed by business type and scene, each entry
 * holding a weak reference to its listener. This object registers itself with the manager as the
 * listener for both updates and failures. It passes each event on to the live entries, each
 * through that entry's own executor, and records counts or errors in separate coroutines. Updates
 * continue until stopLocation has emptied the table.
 */
package com.cytavel.map.location.impl

import android.location.Location
import android.os.SystemClock
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.blankj.utilcode.util.Utils
import com.cytavel.map.location.HLLocation
import com.cytavel.map.location.HLLocationHandler
import com.cytavel.map.location.util.recordCount
import com.cytavel.map.location.util.recordError
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.ubt.LocationConsumeType
import com.cytavel.mapbundle.ubt.LocationManagerType
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch

internal object LocationHandlerImpl : HLLocationHandler.IHLLocationHandler, LocationSource.OnLocationChangedListener, LocationManager.OnLocationFailListener {

    private const val TAG = "LocationHandlerImpl"

    /**
     * Written by every success callback and read when errors are recorded, which may happen on
     * other threads, so it is volatile.
     */
    @Volatile
    var lastUpdatedLocation: HLLocation? = null

    /**
     * Key is (business type, scene), so a second startLocation with the same pair replaces the
     * earlier entry. Listeners are held weakly: a caller that drops its only strong reference
     * stops getting updates, and its entry is later purged.
     */
    private val mConsumerTable = ConcurrentHashMap<
            Pair<HLLocationHandler.BusinessType, String>,
            Triple<WeakReference<HLLocationHandler.LocationListener>, HLLocationHandler.BusinessInfo, HLLocationHandler.Params>
            >()

    // Runs the action for each consumer whose listener is still alive; consumers with collected listeners are removed.
    private inline fun forEachValidateConsumer(
        action: (
            Pair<HLLocationHandler.BusinessType, String>,
            Triple<WeakReference<HLLocationHandler.LocationListener>, HLLocationHandler.BusinessInfo, HLLocationHandler.Params>
        ) -> Unit
    ) {

        // The ConcurrentHashMap iterator tolerates changes from other threads and allows removal
        // while iterating. Entries added during the loop may or may not be visited.
        val iterator = mConsumerTable.iterator()
        while (iterator.hasNext()) {
            val (key, value) = iterator.next()
            if (value.first.get() == null) {
                iterator.remove()
                continue
            }

            action(key, value)
        }
    }

    private fun updateLocation(location: HLLocation) {
        // A fix that arrives without a positive timestamp is stamped with the current monotonic
        // clock, so the cached location always has a time to measure its age from.
        if (location.elapsedRealtimeNanos <= 0) {
            location.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        lastUpdatedLocation = location
    }

    override fun getLastKnownLocation(): HLLocation? {
        // This reads the manager's current location, not lastUpdatedLocation, so the two can
        // differ.
        val lastKnownLocation = LocationManager.getInstance().curLocation
        if (lastKnownLocation == null) {
            return null
        }
        return HLLocation(lastKnownLocation)
    }

    /**
     * A one-shot request never enters mConsumerTable, and the anonymous callback holds the
     * listener strongly until it fires.
     */
    override fun getOnceLocation(businessInfo: HLLocationHandler.BusinessInfo, listener: HLLocationHandler.LocationListener, params: HLLocationHandler.Params) {
        try {
            LocationManager.getInstance()
                .getOnceLocationWithBusiness(Utils.getApp().applicationContext, object : LocationListener {

                    override fun onLocationSuccess(location: AMapLocation) {
                        val locationBundleLocation = HLLocation(location)
                        updateLocation(locationBundleLocation)
                        // Delivery and metrics run in separate coroutines, so their relative order
                        // is not fixed.
                        LocationCoroutineScope.launchByExecutor(params.executor) {
                            listener.onSuccess(locationBundleLocation)
                        }

                        LocationCoroutineScope.launch {
                            recordCount(
                                managerType = LocationManagerType.HL_LOCATION_HANDLER,
                                businessInfoList = listOf(businessInfo),
                                count = 1.0,
                                locationType = LocationConsumeType.ONCE
                            )
                        }
                    }

                    override fun onLocationFail(errorCode: Int, msg: String) {
                        val locationBundleErrorCode = HLLocation.convertErrorCode(errorCode)
                        LocationCoroutineScope.launchByExecutor(params.executor) {
                            listener.onFailure(locationBundleErrorCode, msg)
                        }

                        LocationCoroutineScope.launch {
                            recordError(
                                managerType = LocationManagerType.HL_LOCATION_HANDLER,
                                businessInfoList = listOf(businessInfo),
                                lastLocations = listOfNotNull(lastUpdatedLocation),
                                error = locationBundleErrorCode.toString(),
                                locationType = LocationConsumeType.ONCE
                            )
                        }
                    }
                }, TAG)
        } catch (e: Exception) {
            // On an exception the listener receives a failure with an unknown error code.
            Log.e(TAG, e.toString())
            // Any exception thrown while making the request is reported as the unknown error code,
            // with the exception text as the message.
            val locationBundleErrorCode = HLLocation.convertErrorCode(AMapLocation.ERROR_CODE_UNKNOWN)
            LocationCoroutineScope.launchByExecutor(params.executor) {
                listener.onFailure(locationBundleErrorCode, e.toString())
            }
        }
    }

    override fun onLocationChanged(location: Location) {
        val locationBundleLocation = HLLocation(location)
        updateLocation(locationBundleLocation)

        // get() is checked again because the listener can be collected between the purge check and
        // this point.
        forEachValidateConsumer { _, (listener, _, params) ->
            listener.get()?.also { displayListener ->
                LocationCoroutineScope.launchByExecutor(params.executor) {
                    displayListener.onSuccess(locationBundleLocation)
                }
            }
        }

        LocationCoroutineScope.launch {
            // The table is read again when the coroutine runs, so the recorded list may include
            // entries added or removed after delivery.
            recordCount(LocationManagerType.HL_LOCATION_HANDLER, mConsumerTable.toList().map { it.second.second })
        }
    }

    override fun onLocationFail(errorCode: Int, msg: String?) {
        val locationBundleErrorCode = HLLocation.convertErrorCode(errorCode)
        forEachValidateConsumer { _, (listener, _, params) ->
            listener.get()?.also { displayListener ->
                LocationCoroutineScope.launchByExecutor(params.executor) {
                    // A null message from the manager is passed to listeners as an empty string.
                    displayListener.onFailure(locationBundleErrorCode, msg ?: "")
                }
            }
        }

        LocationCoroutineScope.launch {
            recordError(
                managerType = LocationManagerType.HL_LOCATION_HANDLER,
                businessInfoList = mConsumerTable.toList().map { it.second.second },
                lastLocations = listOfNotNull(lastUpdatedLocation),
                error = locationBundleErrorCode.toString()
            )
        }
    }

    /**
     * Synchronized together with stopLocation, so a start and a stop cannot interleave their table
     * and manager changes. The callbacks are not synchronized and rely on the concurrent map
     * instead.
     */
    @Synchronized
    override fun startLocation(businessInfo: HLLocationHandler.BusinessInfo, listener: HLLocationHandler.LocationListener, params: HLLocationHandler.Params) {
        // The info is deep-copied, so later changes to the caller's object cannot alter the stored
        // key or the recorded business info.
        val businessInfoCopy = businessInfo.deepCopy()
        mConsumerTable[businessInfoCopy.type to businessInfoCopy.scene] = Triple(WeakReference(listener), businessInfoCopy, params)
        LocationManager.getInstance().run {
            addLocationChangedListener(LocationHandlerImpl)
            addOnLocationFailListener(LocationHandlerImpl)
            // The interval comes from the latest caller's params and overrides whatever interval
            // earlier consumers set.
            setLocationInterval(params.getIntervalMs())
        }

        try {
            // If starting fails, the entry stays in the table and the listeners stay registered.
            // Only this caller is notified of the failure.
            LocationManager.getInstance().startLocation3(Utils.getApp().applicationContext, TAG)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            val locationBundleErrorCode = HLLocation.convertErrorCode(AMapLocation.ERROR_CODE_UNKNOWN)
            LocationCoroutineScope.launchByExecutor(params.executor) {
                listener.onFailure(locationBundleErrorCode, e.toString())
            }
        }
    }

    @Synchronized
    override fun stopLocation(businessInfo: HLLocationHandler.BusinessInfo) {
        // The key is rebuilt from the caller's type and scene, so any BusinessInfo with matching
        // values removes the entry.
        mConsumerTable.remove(businessInfo.type to businessInfo.scene)

        // Only purges consumers whose listeners were collected.
        forEachValidateConsumer { _, _ -> }

        // The manager is stopped and this object unregistered only when no live consumer remains.
        // Otherwise updates keep flowing to the others.
        if (mConsumerTable.isEmpty()) {
            LocationManager.getInstance().run {
                removeLocationChangedListener(LocationHandlerImpl)
                removeOnLocationFailListener(LocationHandlerImpl)
                stopLocation(TAG)
            }
        }
    }
}
