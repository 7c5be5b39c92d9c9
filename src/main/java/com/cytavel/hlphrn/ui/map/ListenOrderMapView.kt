package com.cytavel.hlphrn.ui.map

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hlph.map.order.driver.HitchDriverOrderDetailMapFragment
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.vehiclemap.component.map.IVehicleMap

/**
 * The listen-order map of the hitch driver's RN pages: the driver order map (HitchDriverOrderDetailMapFragment) in a
 * container of this view, shown once the view is in its page. The order and padding that JS sets before then are kept
 * and handed to the map when it comes.
 */
class ListenOrderMapView(context: Context) : FrameLayout(context) {

    private val container = FrameLayout(context).apply { id = View.generateViewId() }

    private var mapFragment: HitchDriverOrderDetailMapFragment? = null

    private var order: HitchDriverOrderDetailModel? = null

    private var padding = IVehicleMap.Padding()

    /** Makes the map's container; the map comes into it when the view is attached to its page. */
    fun onCreateView() {
        if (container.parent == null) {
            addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted: the page finds the container by its id only once the attach has gone through it.
        post { showMap() }
    }

    private fun showMap() {
        val activity = ActivityUtils.getActivityByContext(context) as? FragmentActivity ?: return
        if (container.parent == null || !isAttachedToWindow || mapFragment?.isAdded == true) return
        mapFragment = HitchDriverOrderDetailMapFragment.create2(container.id, activity.supportFragmentManager, padding)
            .also { map -> order?.let { map.orderRefresh(it) } }
    }

    fun orderRefresh(model: HitchDriverOrderDetailModel) {
        order = model
        mapFragment?.orderRefresh(model)
    }

    /** Fits the map to the order inside [padding]; an unchanged padding refits only when [force] is set. */
    fun zoom(padding: IVehicleMap.Padding, force: Boolean) {
        this.padding = padding
        mapFragment?.updatePaddingForOrder(padding, force)
    }

    fun resetZoom() {
        mapFragment?.zoomToFitRoute()
    }

    /** Takes the map and the order it shows out of the page, so that the view can show another order later. */
    fun cleanup() {
        order = null
        mapFragment?.takeIf { it.isAdded && !it.parentFragmentManager.isDestroyed }?.let { map ->
            map.parentFragmentManager.beginTransaction().remove(map).commitAllowingStateLoss()
        }
        mapFragment = null
    }

    /** The view is done with: its container goes as well. */
    fun onDestroy() {
        cleanup()
        removeAllViews()
    }
}
