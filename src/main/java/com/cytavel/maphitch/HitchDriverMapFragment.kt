/*
 * Hosts either a plain order map or a navigation fragment in one child container, chosen by an
 * integer mode: 0 map, 1 navigate to pickup, 2 navigate to destination. setMode swaps the child
 * and publishes the mode on modeLiveData. setOrderDetail calls setMode whenever the order's
 * driverNaviType differs from the current mode, so the order decides what is shown. A stored
 * padding is routed to whichever child matches the mode. onViewCreated creates the navigation
 * fragment and its listeners before showing the map.
 */
package com.cytavel.maphitch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.order.HitchDriverOrderMapFragment
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.viewkit.util.dpToPx

class HitchDriverMapFragment : Fragment() {

    private var orderDetail: HitchDriverOrderDetailModel? = null

    private var mode = MODE_MAP
    private var savedMode = MODE_MAP
    private var naviFragment: HitchDriverOrderNaviFragment? = null
    /**
     * This is the default until create or updatePanelHeight replaces it; updatePanelHeight changes
     * only the last value.
     */
    private var padding = IVehicleMap.Padding(dpToPx(90), dpToPx(70), dpToPx(90), dpToPx(366))

    val modeLiveData = MutableLiveData<Int>()

    private val mapFragment: HitchDriverOrderMapFragment by lazy { HitchDriverOrderMapFragment() }

    private fun showFragment(fragment: Fragment) {
        // A synchronous commit attaches the child before the caller goes on to call setNaviMode or
        // setOrderDetail on it.
        childFragmentManager.beginTransaction()
            .replace(R.id.hitchDriverMapFragment, fragment)
            .commitNowAllowingStateLoss()
    }

    private fun handleNaviEvent(event: Int) {
        when (event) {
            // Event 1 comes from the navigation fragment's pickup listener. This path sets the
            // mode directly rather than through setMode, and it does nothing while no order is
            // stored.
            1 -> {
                context?.let {
                    initNaviFragment()
                }

                orderDetail?.let {
                    naviFragment?.let { showFragment(it) }
                    naviFragment?.setNaviMode(MODE_NAVI_TO_PICKUP)
                    mode = MODE_NAVI_TO_PICKUP
                    modeLiveData.postValue(MODE_NAVI_TO_PICKUP)
                    naviFragment?.setOrderDetail(it)
                    applyPadding(padding)
                }
            }
        }
    }

    private fun initNaviFragment() {
        // This makes the method idempotent, so the listeners are registered only once.
        if (naviFragment != null) {
            return
        }

        naviFragment = HitchDriverOrderNaviFragment()
        naviFragment!!.setOnPickupNaviListener {
            handleNaviEvent(1)
        }
        naviFragment!!.setOnExitListener {
            // Exit returns to the mode stored by suspendToMode2, which is MODE_MAP if it never
            // ran.
            setMode(savedMode)
        }
    }

    fun refresh() {
        naviFragment?.let {
            it.resetNavi()
            it.setNaviMode(mode, true)
        }
    }


    fun setMode(newMode: Int) {
        val lastMode = mode

        // Asking for the current mode swaps nothing and posts nothing.
        if (lastMode == newMode) {
            return
        }

        when (newMode) {
            MODE_MAP -> {
                showFragment(mapFragment)
            }

            MODE_NAVI_TO_PICKUP, MODE_NAVI_TO_DESTINATION -> {
                // Between the two navigation modes the navigation child stays attached and only
                // its mode changes, for example 1 to 2.
                if (lastMode == MODE_MAP) {
                    naviFragment?.let { showFragment(it) }
                }
                naviFragment?.setNaviMode(newMode)
            }
        }

        mode = newMode
        // postValue delivers later on the main thread, so observers may see only the latest of
        // several quick posts.
        modeLiveData.postValue(newMode)
        orderDetail?.let { setOrderDetail(it) }
    }

    fun setOrderDetail(hitchDriverOrderDetailModel: HitchDriverOrderDetailModel) {
        if (orderDetail == hitchDriverOrderDetailModel) {
            return
        }

        // The model is stored before setMode runs, so the nested setOrderDetail call from setMode
        // meets the equality check and returns.
        orderDetail = hitchDriverOrderDetailModel

        hitchDriverOrderDetailModel ?: return

        // Example: in map mode, an order with driverNaviType 1 shows the navigation child and then
        // receives the order below.
        if (hitchDriverOrderDetailModel.driverNaviType != mode) {
            setMode(hitchDriverOrderDetailModel.driverNaviType)
        }

        if (hitchDriverOrderDetailModel.driverNaviType != MODE_MAP) {
            naviFragment?.setOrderDetail(hitchDriverOrderDetailModel)
        } else {
            mapFragment.refreshOrderDetail(hitchDriverOrderDetailModel)
        }

        applyPadding(padding)
    }

    fun applyPadding(padding: IVehicleMap.Padding) {
        // Any non-map mode sends padding to the navigation child, and nothing happens if that
        // child is null.
        if (mode != MODE_MAP) {
            naviFragment?.setMapPadding(padding, true)
        } else {
            mapFragment.updatePadding(padding)
        }
    }

    /** The order panel covers the map's bottom; the map keeps its content above it. */
    fun updatePanelHeight(height: Int) {
        // Example: height 500 gives Padding(left, top, right, 500) and is applied at once.
        padding = IVehicleMap.Padding(padding.left, padding.top, padding.right, height)
        applyPadding(padding)
    }

    /** Clears the order's routes from the plain map; the navigation draws its own. */
    fun hideOverlay() {
        if (mode == MODE_MAP) {
            mapFragment.hideOverlay()
        }
    }

    /**
     * Reports false when no navigation fragment exists.
     */
    fun isTtsMuted(): Boolean = naviFragment?.isTtsMuted() ?: false

    fun setTtsEnabled(enabled: Boolean) {
        naviFragment?.setTtsEnabled(enabled)
    }

    fun setNaviTracking(following: Boolean) {
        naviFragment?.setFollowing(following)
    }

    /**
     * 临时保存当前模式并切换到导航至送达
     */
    fun suspendToMode2() {
        // A repeat call while already in mode 2 keeps the earlier savedMode, so exit still
        // restores it.
        if (mode != MODE_NAVI_TO_DESTINATION) {
            savedMode = mode
            setMode(MODE_NAVI_TO_DESTINATION)
        }
    }

    fun setNaviStatus(offline: Int) {
        naviFragment?.setNaviStatus(offline)
    }

    @Deprecated("")
    fun ignoreFlag(flag: Boolean) {

    }

    fun onReset() {
    }

    fun isNaviActive(): Boolean {
        return naviFragment?.isNaviActive() ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hitch_driver_map, container, false)
    }

    override fun onDestroy() {
        mapFragment.onDestroy()
        naviFragment?.onDestroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navigation fragment is created here, before any mode change, while the map is what
        // appears first because mode starts at MODE_MAP.
        initNaviFragment()
        showFragment(mapFragment)
    }

    companion object {
        const val MODE_MAP = 0
        const val MODE_NAVI_TO_PICKUP = 1
        const val MODE_NAVI_TO_DESTINATION = 2

        fun create(containerId: Int, fm: FragmentManager, padding: IVehicleMap.Padding? = null): HitchDriverMapFragment {
            return HitchDriverMapFragment().apply {
                if (padding != null) {
                    // A given padding replaces the default.
                    this.padding = padding
                }
                // The fragment is attached only if the manager is not destroyed and the container
                // id is non-negative; otherwise an unattached instance is returned.
                if (!fm.isDestroyed && containerId >= 0) {
                    fm.beginTransaction().add(containerId, this).commitNowAllowingStateLoss()
                }
            }
        }
    }
}
