package com.cytavel.hitch_eco_common.business.wayPoints

import androidx.fragment.app.FragmentManager
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog

/**
 * The waypoints of one order (wayId 999 is the pickup point): which ones the driver has reached
 * and which ones were removed. The navigation page, the order detail page and the trip sharing
 * share one instance per order until it is released.
 */
class OrderWaypointsManager private constructor(private val key: String) {

    enum class BusinessType { HITCH }

    interface OnRemoveWayPointCallback {
        fun onRemoved(remainedWayPoints: Set<Int>)
        fun onCancelled()
        fun onError(errorMsg: String)
    }

    private val wayIds = LinkedHashSet<Int>()
    private val arrivedWayIds = LinkedHashSet<Int>()
    private val removedWayIds = LinkedHashSet<Int>()

    /** Waypoints still on the route: neither reached nor removed. */
    @Synchronized
    fun getShowingWayIds(): Set<Int> = wayIds.filterTo(LinkedHashSet()) {
        it !in arrivedWayIds && it !in removedWayIds
    }

    /** Waypoints the driver has reached. */
    @Synchronized
    fun getCompletedWaypoints(): Set<Int> = LinkedHashSet(arrivedWayIds)

    /** Waypoints the trip still signs in at: every one that was not removed. */
    @Synchronized
    fun getSignInWaypointIds(): Set<Int> = wayIds.filterTo(LinkedHashSet()) { it !in removedWayIds }

    /** Marks the waypoint with this wayId as reached; an unknown wayId is ignored. */
    @Synchronized
    fun reportArrived(wayId: Int, params: Map<String, String>) {
        if (wayId in wayIds) arrivedWayIds.add(wayId)
    }

    /**
     * Asks the driver to confirm removing a waypoint. On confirm it is removed from the route;
     * [onResult] gets whether the driver confirmed.
     */
    fun showDeleteDialog(
        wayId: Int,
        title: String,
        onResult: (Boolean) -> Unit,
        fragmentManager: FragmentManager,
        params: Map<String, String>
    ) {
        HitchConfirmDialog(title, "", "取消", "确认删除", {
            onResult(false)
        }, {
            synchronized(this) { removedWayIds.add(wayId) }
            onResult(true)
        }).show(fragmentManager)
    }

    fun release() {
        synchronized(managers) { managers.remove(key) }
    }

    @Synchronized
    private fun addWayIds(ids: Set<Int>) {
        wayIds.addAll(ids)
    }

    companion object {
        private val managers = HashMap<String, OrderWaypointsManager>()

        /**
         * The manager of this order, made on first use, knowing [wayIds] besides the waypoints it
         * already has. Null without an order id or waypoints.
         */
        fun obtain(orderId: String?, wayIds: Set<Int>, businessType: BusinessType): OrderWaypointsManager? {
            if (orderId.isNullOrEmpty() || wayIds.isEmpty()) return null
            val key = "${businessType.name}_$orderId"
            return synchronized(managers) {
                managers.getOrPut(key) { OrderWaypointsManager(key) }
            }.also { it.addWayIds(wayIds) }
        }

        /** The current state of this order's waypoints, as [obtain] gives it. */
        fun getWaypointsRealTime(orderId: String?, wayIds: Set<Int>, businessType: BusinessType): OrderWaypointsManager? =
            obtain(orderId, wayIds, businessType)
    }
}
