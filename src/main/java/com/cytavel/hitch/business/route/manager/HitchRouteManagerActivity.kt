/*
 * Lists a user's saved routes for either the passenger or the other role, and opens the edit
 * screen to add or change one. init binds the views, reads the role from the intent and registers
 * the presenter. It then builds the list adapter and finally asks the presenter to load routes.
 * The presenter answers through showRoutes and setAddButtonEnabled. showRoutes also records the
 * shown route ids, which onStop sends with the page-out event.
 */
package com.cytavel.hitch.business.route.manager

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.route.edit.HitchRouteEditActivity
import com.cytavel.hitch.business.route.manager.presenter.HitchRouteManagerPresenter
import com.cytavel.hitch.business.route.manager.presenter.HitchRouteManagerPresenterImpl
import com.cytavel.hitch.databinding.HitchRouteManagerActivityBinding
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.slideVertically
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.utils.readBooleanExtra
import com.cytavel.hitchplatform.utils.setAddressText
import com.cytavel.hitchplatform.utils.HitchItemDecoration
import com.cytavel.publicbundle.utils.SystemUtils

class HitchRouteManagerActivity : BaseBackActivity(), HitchRouteManagerPresenter.View {
    /**
     * Filled from the intent in init; true gives role "1" in tracking events, false gives "2".
     */
    @JvmField
    var isPassenger = false
    private lateinit var routeAdapter: RouteAdapter
    /**
     * Created on first access, which is the setPresenter call in init; the activity is passed for
     * both constructor arguments.
     */
    private val presenter by lazy { HitchRouteManagerPresenterImpl(this, this) }

    private lateinit var binding: HitchRouteManagerActivityBinding

    val presenterImpl: HitchRouteManagerPresenterImpl
        get() = presenter

    /**
     * Route ids of the last list shown, joined with the default ", " separator, so ids 12 and 34
     * give "12, 34". Stays empty if onStop runs before any showRoutes.
     */
    private var routeIds = ""
    /**
     * The adapter is built over this list, and the edit click reads from it by row position.
     */
    private val routeList = mutableListOf<HitchRoute>()

    private fun onEditRouteClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Passing EDIT_ROUTE_RQ starts the edit screen for a result; the add path below passes no
        // route and no request code.
        HitchRouteEditActivity.start(this, isPassenger, routeList[position], EDIT_ROUTE_RQ)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_EDIT_ROUTE,
                "role" to (if (isPassenger) "1" else "2"),
                "route_guid" to routeList[position].journeyId.toString())
    }

    private fun onAddRouteClick(view: View) {
        HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_MANAGE_ADD)
        HitchRouteEditActivity.start(this, isPassenger)
    }

    private fun onNotificationTipCloseClick(view: View) {
        binding.notificationTip.root.slideVertically(800, false)
    }

    /**
     * The tip's action button only hides the soft keyboard.
     */
    private fun onHideKeyboardClick(view: View) {
        SystemUtils.hideKeyboard(this)
    }

    /**
     * Despite the name, this toggles the add button's visibility, not its enabled state.
     */
    override fun setAddButtonEnabled(isShow: Boolean) {
        binding.tvAddNewRoute.setVisible(isShow)
    }

    override fun showRoutes(routeList: List<HitchRoute>) {
        // The empty view shows only for an empty list and is hidden again once routes arrive.
        routeAdapter.emptyView.visibility = if (routeList.isEmpty()) View.VISIBLE else View.GONE
        routeAdapter.replaceData(routeList)
        routeIds = routeList.joinToString(transform = { it.journeyId.toString() })
    }

    override fun getContentView(): Int {
        return R.layout.hitch_route_manager_activity
    }

    override fun getTopBarResid(): Int {
        return R.id.topBar
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        // Binds to the first child of the content frame, so the layout from getContentView must
        // already be attached.
        binding = HitchRouteManagerActivityBinding.bind((findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))
        // Must run before loadRoutes so the presenter receives the right role.
        isPassenger = readBooleanExtra(intent, "intent_is_passenger", false)
        setPresenter(presenterImpl)
        binding.rvRoutes.layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        binding.rvRoutes.addItemDecoration(HitchItemDecoration(this, 10f))
        routeAdapter = RouteAdapter(R.layout.hitch_item_manage_route, routeList)
        routeAdapter.bindToRecyclerView(binding.rvRoutes)
        routeAdapter.setEmptyView(R.layout.hitch_empty_view_route_manege)
        // Hidden until showRoutes decides, so the empty view does not flash before data loads.
        routeAdapter.emptyView.visibility = View.GONE
        routeAdapter.setOnItemClickListener { adapter, view, position -> onEditRouteClick(adapter, view, position) }
        binding.tvAddNewRoute.setOnClickListener { onAddRouteClick(it) }
        // Called only after the adapter exists, because the showRoutes callback uses the lateinit
        // routeAdapter.
        presenterImpl.loadRoutes(isPassenger)
        binding.notificationTip.ivClose.setOnClickListener { onNotificationTipCloseClick(it) }
        binding.notificationTip.tvAction.setOnClickListener { onHideKeyboardClick(it) }

    }

    override fun onStart() {
        super.onStart()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_MANAGE_ROUTE)
    }

    override fun onStop() {
        super.onStop()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_MANAGE_ROUTE_OUT,
                "role" to (if (isPassenger) "1" else "2"),
                "route_guid" to routeIds)
    }

    class RouteAdapter(layoutResId: Int, data: MutableList<HitchRoute>?) :
            BaseQuickAdapter<HitchRoute, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: HitchRoute) {
            // Null weekdays give an empty string, so startTime "08:00" alone renders as "08:00, ".
            val weekDays = item.alertWeekdays?.let { HitchDateUtils.formatRepeatDays(mContext, it) } ?: ""
            val builder = StringBuilder().append(item.startTime ?: "").append(", ")
                    .append(weekDays)
            helper?.setText(R.id.tvName, item.tag ?: "")
            helper?.setText(R.id.tvTime, builder)
            // True whenever the two city codes differ, including when only one address is null.
            // Two null addresses compare equal and give false.
            val crossCity = item.startAddress?.cityCode != item.endAddress?.cityCode
            helper?.getView<TextView>(R.id.tvFrom)
                    ?.setAddressText(crossCity, item.startAddress?.cityName, item.startAddress?.shortAddress)
            helper?.getView<TextView>(R.id.tvTo)
                    ?.setAddressText(crossCity, item.endAddress?.cityName, item.endAddress?.shortAddress)
        }
    }


    companion object {
        /**
         * Request code used only when opening an existing route for editing.
         */
        const val EDIT_ROUTE_RQ = 3
    }
}
