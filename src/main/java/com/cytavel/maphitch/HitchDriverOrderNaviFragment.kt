package com.cytavel.maphitch

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.drive.HLCarNaviFragment
import com.cytavel.map.navigator.model.HLBroadcastMode
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** How often the camera is fitted again while the driver does not follow the car. */
internal const val LOOP_DELAY = 5_000L

/**
 * The driver's navigation inside an order: hosts the car navigation and steers it to the current
 * passenger's start (HitchDriverMapFragment.MODE_NAVI_TO_PICKUP) or to the destination
 * (MODE_NAVI_TO_DESTINATION).
 */
class HitchDriverOrderNaviFragment : Fragment() {

    /** The navigation settings the settings page starts from. */
    class NaviSettingOption(var showDefaultNavigation: Int = 0)

    internal val mHandler = Handler(Looper.getMainLooper())
    internal val mLoopRunnable = Runnable { runLoopTick() }
    val naviSettingOption: NaviSettingOption by lazy(NaviSettingOptionFactory)

    private val carNavi = HLCarNaviFragment.createFragment() as HLCarNaviFragment
    private val containerId = View.generateViewId()
    private var orderDetail: HitchDriverOrderDetailModel? = null
    private var naviMode = HitchDriverMapFragment.MODE_MAP
    private var naviParams: HLNaviParams? = null
    private var following = true
    private var naviStatus = 0
    private var onPickupNavi: (() -> Unit)? = null
    private var onExit: (() -> Unit)? = null

    fun setOnPickupNaviListener(listener: () -> Unit) {
        onPickupNavi = listener
    }

    fun setOnExitListener(listener: () -> Unit) {
        onExit = listener
    }

    /**
     * Switches the target; force starts the navigation again even when the target stays.
     */
    fun setNaviMode(mode: Int, force: Boolean = false) {
        if (mode == naviMode && !force) {
            return
        }
        naviMode = mode
        startNavi(force)
    }

    fun setOrderDetail(detail: HitchDriverOrderDetailModel) {
        orderDetail = detail
        startNavi(false)
    }

    /** Forgets the running navigation, so the next start sets it up anew. */
    fun resetNavi() {
        naviParams = null
        if (carNavi.isAdded) {
            carNavi.stopNavi()
        }
    }

    fun setMapPadding(padding: IVehicleMap.Padding, animate: Boolean) {
        carNavi.setOverviewPadding(padding.left, padding.top, padding.right, padding.bottom)
        if (animate && !following) {
            fitCamera()
        }
    }

    /**
     * While the driver does not follow the car, the whole route is fitted into view every LOOP_DELAY.
     */
    fun setFollowing(following: Boolean) {
        this.following = following
        mHandler.removeCallbacks(mLoopRunnable)
        if (!following) {
            mHandler.post(mLoopRunnable)
        }
    }

    fun setNaviStatus(status: Int) {
        naviStatus = status
    }

    fun isNaviActive(): Boolean = naviParams != null && naviMode != HitchDriverMapFragment.MODE_MAP

    /** Turns the navigation's speech on or off. */
    fun setTtsEnabled(enabled: Boolean) {
        if (carNavi.isAdded) {
            carNavi.setTrafficEnabled(enabled)
        }
    }

    /** The driver has set the broadcast mode to mute. */
    fun isTtsMuted(): Boolean =
        carNavi.isAdded && carNavi.getVehicleNaviViewMode().navigationTTSModeLD.value == HLBroadcastMode.MUTE

    internal fun fitCamera() {
        if (carNavi.isAdded) {
            carNavi.zoomToRouteBounds()
        }
    }

    /**
     * To pickup the target is the current passenger's start, to the destination the passenger's end,
     * else the order's end.
     */
    private fun targetPoi(detail: HitchDriverOrderDetailModel): VehiclePoi? {
        val pax = detail.paxOrderDetailList[detail.cPaxOrderId] ?: detail.paxOrderDetailList.values.firstOrNull()
        return when (naviMode) {
            HitchDriverMapFragment.MODE_NAVI_TO_PICKUP -> pax?.startPoi
            HitchDriverMapFragment.MODE_NAVI_TO_DESTINATION -> pax?.endPoi ?: detail.endPoi
            else -> null
        }
    }

    private fun startNavi(force: Boolean) {
        val detail = orderDetail ?: return
        val target = targetPoi(detail) ?: return
        val params = HLNaviParams(endPoi = HLNaviPoi(target.lat, target.lon, target.shortAddr, target.poiId)).apply {
            carNumber = detail.plateNumber
        }
        if (!force && !params.hasCriticalInfoChanged(naviParams)) {
            return
        }
        naviParams = params
        if (carNavi.isAdded) {
            carNavi.setNaviParams(params)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        root.addView(FrameLayout(context).apply { id = containerId })
        val actions = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        actions.addView(actionButton(R.string.hitch_driver_navi_setting) { NavSettingAction(this).invoke() })
        actions.addView(actionButton(R.string.hitch_driver_navi_exit) { onExit?.invoke() })
        root.addView(actions, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END
        ))
        return root
    }

    private fun actionButton(textId: Int, onClick: () -> Unit): TextView =
        TextView(requireContext()).apply {
            setText(textId)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            setPadding(24, 16, 24, 16)
            setOnClickListener { onClick() }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.beginTransaction().replace(containerId, carNavi).commitNowAllowingStateLoss()
        naviParams?.let { carNavi.setNaviParams(it) }
    }

    /**
     * Back from the navigation settings, pickup navigation starts again with them.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1689) {
            resetNavi()
            if (naviMode == HitchDriverMapFragment.MODE_NAVI_TO_PICKUP) {
                onPickupNavi?.invoke()
            }
            setNaviMode(naviMode, true)
        }
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
