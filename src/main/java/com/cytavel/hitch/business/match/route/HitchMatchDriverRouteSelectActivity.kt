/*
 * Hosts the driver route-selection screen: a map fragment on top and a match fragment in a bottom
 * panel, both working from the driver journey guid passed in the launch intent. In onCreate the
 * guid is stored on the view model and the route-loading flow is collected to drive the loading
 * indicator. The view model's route and paths LiveData are then observed and drawn on the map
 * fragment as start/end markers and as several candidate routes. Page enter and leave are tracked
 * with the same guid in onStart and onStop.
 */
package com.cytavel.hitch.business.match.route

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.match.route.vm.HitchRouteSelectVM
import com.cytavel.hitch.business.model.driver.HitchDriverMatchRouteResponse
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.maphitch.HitchRouteSelectFragment
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ext.getString
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.jetbrains.anko.startActivityForResult

class HitchMatchDriverRouteSelectActivity : HitchBaseActivity(), IHitchMatchDriverRouteSelect {

    /**
     * Scoped to this activity through ViewModelProviders, so the same instance survives
     * configuration changes; lazy defers the lookup until onCreate first touches it.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(HitchRouteSelectVM::class.java)
    }

    companion object {
        const val ROUTE_PATH = "/hitch_match_driver_route_select"
        const val KEY_DRIVER_JOURNEY_GUID = "key_driver_journey_guid"

        /**
         * Launches for a result, so the caller gets this screen's outcome back under the given
         * requestCode; the guid travels as the KEY_DRIVER_JOURNEY_GUID extra.
         */
        fun start(activity: Activity, requestCode: Int, driverJourneyGuid: String) {
            activity.startActivityForResult<HitchMatchDriverRouteSelectActivity>(
                requestCode,
                KEY_DRIVER_JOURNEY_GUID to driverJourneyGuid
            )
        }
    }

    /**
     * Nullable because addFragment's result is cast with as?; if the cast fails, every map drawing
     * call below is silently skipped.
     */
    private var mapFragment: HitchRouteSelectFragment? = null
    private var matchDriverFragment: HitchMatchDriverRouteSelectFragment? = null

    override fun getContentView(): Int {
        return R.layout.hitch_activity_match_driver_route_select
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string rather than null.
        viewModel.driverJourneyGuid = intent?.getString(KEY_DRIVER_JOURNEY_GUID).orEmpty()
        viewModel.getRoutes().onEach {
            // Loading shows the indicator; any other state, whatever its kind, toasts its message
            // and hides the indicator.
            when (it) {
                is Resource.Loading -> {
                    showLoading()
                }
                else -> {
                    toast(it.message)
                    hideLoading()
                }
            }
        }.launchIn(lifecycleScope)
        // Dark status-bar text; the bar instance is released in onDestroy.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        mapFragment = FragmentManagementUtil.addFragment(
            this,
            supportFragmentManager,
            R.id.flMapContainer,
            HitchRouteSelectFragment::class.java,
            HitchRouteSelectFragment::class.java.simpleName, null, true
        ) as? HitchRouteSelectFragment
        matchDriverFragment = FragmentManagementUtil.addFragment(
            this,
            supportFragmentManager,
            R.id.flFragmentContainer,
            HitchMatchDriverRouteSelectFragment::class.java,
            HitchMatchDriverRouteSelectFragment::class.java.simpleName, null, true
        ) as? HitchMatchDriverRouteSelectFragment
        // LiveData only delivers once the activity is started, which is after onCreate has
        // finished, so both fragment references are already set when these callbacks run.
        viewModel.route.observe(this) {
            showRoute(it)
        }
        viewModel.paths.observe(this) {
            showDrivePaths(it)
        }
    }

    override fun onStart() {
        super.onStart()
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_HITCH_ROUTE,
            "driv_journey_guid" to viewModel.driverJourneyGuid
        )
    }

    override fun onStop() {
        super.onStop()
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ROUTE,
            "driv_journey_guid" to viewModel.driverJourneyGuid
        )
    }

    /**
     * Missing or unparsable coordinates fall back to 0.0, and the same value fills both the map
     * and raw coordinates. The single address string fills the long, short and original short
     * address fields.
     */
    private fun showRoute(response: HitchDriverMatchRouteResponse) {
        mapFragment?.let { mapFragment ->
            val startVehiclePoi = VehiclePoi()
            startVehiclePoi.mapLon = response.start?.longitude?.toDoubleOrNull() ?: 0.0
            startVehiclePoi.mapLat = response.start?.latitude?.toDoubleOrNull() ?: 0.0
            startVehiclePoi.lon = response.start?.longitude?.toDoubleOrNull() ?: 0.0
            startVehiclePoi.lat = response.start?.latitude?.toDoubleOrNull() ?: 0.0
            startVehiclePoi.longAddr = response.start?.address.orEmpty()
            startVehiclePoi.shortAddr = response.start?.address.orEmpty()
            startVehiclePoi.originalShortAddr = response.start?.address.orEmpty()
            val endVehiclePoi = VehiclePoi()
            endVehiclePoi.mapLon = response.end?.longitude?.toDoubleOrNull() ?: 0.0
            endVehiclePoi.mapLat = response.end?.latitude?.toDoubleOrNull() ?: 0.0
            endVehiclePoi.lon = response.end?.longitude?.toDoubleOrNull() ?: 0.0
            endVehiclePoi.lat = response.end?.latitude?.toDoubleOrNull() ?: 0.0
            endVehiclePoi.longAddr = response.end?.address.orEmpty()
            endVehiclePoi.shortAddr = response.end?.address.orEmpty()
            endVehiclePoi.originalShortAddr = response.end?.address.orEmpty()
            // Bottom padding keeps the route clear of the bottom panel
            mapFragment.drawStartAndEndMarker(
                startVehiclePoi,
                endVehiclePoi,
                IVehicleMap.Padding(0.dpToPxInt(), 0.dpToPxInt(), 0.dpToPxInt(), 265.dpToPxInt())
            )
        }
    }

    private fun showDrivePaths(paths: List<HitchDriverMatchRouteResponse.Path>?) {
        // A null list draws nothing.
        val paths = paths ?: return
        // Entries without a drivePath are dropped, and each remaining entry becomes a pair of its
        // path and chosen flag. For example, three paths with one null drivePath draw two routes.
        mapFragment?.let { mapFragment ->
            mapFragment.drawMultiRoute(
                paths.filter { it.drivePath != null }.map { it.drivePath!! to it.chosen })
        }
    }

    override fun onDestroy() {
        // Released before super.onDestroy so the bar is torn down while the activity is still
        // intact.
        ImmersionBar.with(this).destroy()
        super.onDestroy()
    }

    /**
     * Called through IHitchMatchDriverRouteSelect; it only stops the map fragment's route
     * animation.
     */
    override fun locate() {
        mapFragment?.stopRouteAnimation()
    }

}
