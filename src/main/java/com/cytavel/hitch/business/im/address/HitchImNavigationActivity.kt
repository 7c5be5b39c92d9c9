/*
 * Shows one address on a map and lets the user start navigation to it. The companion start puts
 * three extras into the intent: the serialized navigation entity, the business type and the long
 * address text. onCreate reads them back, places a marker and the camera at the entity's start
 * coordinates, and wires the locate, back and navigate buttons. The map view's lifecycle is
 * forwarded from the matching activity callbacks. A one-shot location listener is kept in a field
 * so it can be removed either when a fix arrives or when the activity is destroyed.
 */
package com.cytavel.hitch.business.im.address

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import com.amap.api.maps.LocationSource
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.address.view.IconMarkerItem
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.databinding.HitchActivityImNavigationBinding
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapHelper
import com.cytavel.mapbundle.MapManager
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.vehicle.ext.toDoubleOrDefault
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class HitchImNavigationActivity : BaseActivity() {

    private lateinit var binding: HitchActivityImNavigationBinding
    private var mapManager: MapManager? = null
    private var navigationEntity: HitchMapNavigationEntity? = null
    /**
     * Set only while moveToCurrentLocation waits for a first fix, and null otherwise, so at most
     * one such listener is registered.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = null

    override fun getContentView() = R.layout.hitch_activity_im_navigation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()

        // Binds to the first child of the content frame, so it relies on the content view already
        // being in place after super.onCreate returns.
        binding = HitchActivityImNavigationBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

        // Cast to a nullable type, so a missing extra leaves the field null, and both the marker
        // setup and the navigate button then do nothing.
        navigationEntity = intent.getSerializableExtra("key_navigation_address") as HitchMapNavigationEntity?
        val longAddress = intent.getStringExtra("key_long_address") ?: ""

        // The MapView must get onCreate before its map is used on the following lines.
        binding.mapView.onCreate(savedInstanceState)
        binding.mapView.map.isMyLocationEnabled = true

        mapManager = MapManager(this, binding.mapView.map, true)

        navigationEntity?.let {
            IconMarkerItem(this).apply {
                // The coordinates are strings parsed with a default of 0.0, so an unparsable value
                // places the marker at 0,0 instead of throwing.
                setPosition(arrayOf(PositionData(it.startLat.toDoubleOrDefault(0.0), it.startLon.toDoubleOrDefault(0.0))))
                init(binding.mapView.map)
                updateCover()
                draw()
            }

            val lat = it.startLat.toDoubleOrDefault(0.0)
            val lon = it.startLon.toDoubleOrDefault(0.0)

            MapHelper.animateToLocation(lat, lon, binding.mapView.map)

            binding.labelAddressTitle.text = it.startAddress
            binding.labelAddressDescription.text = longAddress
        }


        binding.locationView.setOnClickListener { moveToCurrentLocation() }
        binding.btnNavigationBack.setOnClickListener { finish() }
        binding.navigationBar.setOnClickListener {
            navigationEntity?.let {
                // Falls back to 2 when the caller passed no type.
                val businessType = intent.getIntExtra("key_business_type", 2)
                // The new entity carries only the start coordinates and address; every other field
                // takes its constructor default.
                val naviEntity = HitchMapNavigationEntity(it.startLat, it.startLon, startAddress = it.startAddress)
                val navigationManager = HitchNavigationManager.create(this).setNavigationEntity(naviEntity)
                // Type 2 selects travel mode 1 and starts the flow inside the activity's
                // coroutine; any other type runs the flow directly.
                if (businessType == 2) {
                    coroutine.launch {
                        navigationManager.setTravelMode(1).startNavigationFlow(true)
                    }
                } else {
                    // In this branch businessType is never 2, so travel mode 2 is what gets
                    // passed.
                    navigationManager.setTravelMode(if (businessType == 2) 1 else 2).startNavigationFlow(true)

                }
            }
        }
    }

    private fun moveToCurrentLocation() {
        // A cached location moves the camera at once; otherwise the camera waits for the next fix.
        if (LocationManager.getInstance().curLocation != null) {
            MapHelper.animateToLocation(LocationManager.getInstance().curLocation.latitude, LocationManager.getInstance().curLocation.longitude, binding.mapView.map)
        } else {
            // Drops any earlier pending listener, so repeated taps before a fix still leave only
            // one registered.
            locationListener?.let { LocationManager.getInstance().removeLocationChangedListener(it) }
            val listener = object : LocationSource.OnLocationChangedListener {
                override fun onLocationChanged(location: Location) {
                    // Unregisters itself on the first callback, so the camera moves only once per
                    // tap.
                    LocationManager.getInstance().removeLocationChangedListener(this)
                    locationListener = null
                    MapHelper.animateToLocation(location.latitude, location.longitude, binding.mapView.map)
                }
            }
            locationListener = listener
            LocationManager.getInstance().addLocationChangedListener(listener)
        }
    }

    override fun onDestroy() {
        // Removes a still-pending listener so LocationManager no longer calls back into this
        // activity's map after it is destroyed.
        locationListener?.let { LocationManager.getInstance().removeLocationChangedListener(it) }
        locationListener = null
        binding.mapView?.onDestroy()
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView?.onResume()
    }

    companion object {
        fun start(context: Context, naviEntity: HitchMapNavigationEntity, type: Int, longAddress: String) {
            context.startActivity<HitchImNavigationActivity>("key_navigation_address" to naviEntity, "key_business_type" to type, "key_long_address" to longAddress)
        }
    }
}
