/*
 * Drives a screen for choosing intercity open areas: a map fragment outlines the chosen start and
 * end areas, and two lists offer the start areas and end areas. onCreate binds every view and then
 * calls initView, initListener, initObserver and initData in that order. initData sends an
 * InitAction to the view model. From then on the view model's UI state is drawn by renderUiState
 * and renderState, and its single events scroll the lists. User taps become UI actions submitted
 * to the same view model. The start-city picker is opened with request code 100, and its answer
 * arrives in onActivityResult.
 */
package com.cytavel.business.productcenter.home.intercity.openarea

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.business.productcenter.home.intercity.openarea.adapter.IntercityOpenAreaAdapter
import com.cytavel.business.productcenter.home.intercity.openarea.model.IntercityOpenAreaArg
import com.cytavel.business.productcenter.home.intercity.openarea.ubt.IntercityOpenAreaUbt
import com.cytavel.business.productcenter.home.intercity.openarea.ui.action.IntercityOpenAreaUIAction
import com.cytavel.business.productcenter.home.intercity.openarea.ui.event.IntercityOpenAreaUISingleEvent
import com.cytavel.business.productcenter.home.intercity.openarea.ui.state.IntercityOpenAreaExceptionState
import com.cytavel.business.productcenter.home.intercity.openarea.ui.state.IntercityOpenAreaItemState
import com.cytavel.business.productcenter.home.intercity.openarea.ui.state.IntercityOpenAreaState
import com.cytavel.business.productcenter.home.intercity.openarea.ui.state.IntercityOpenAreaUIState
import com.cytavel.business.productcenter.home.intercity.openarea.view.IntercityOpenAreaCityGroupDecoration
import com.cytavel.business.productcenter.home.intercity.openarea.vm.IntercityOpenAreaViewModel
import com.cytavel.business.productcenter.home.intercity.poi.IntercityLightWeightAddress
import com.cytavel.business.productcenter.home.intercity.poi.city.IntercityCityListActivity
import com.cytavel.business.productcenter.home.intercity.poi.city.data.model.IntercityCity
import com.cytavel.business.productcenter.home.intercity.poi.city.model.IntercityCityListArg
import com.cytavel.business.productcenter.widget.IntercityLinearLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.openarea.CarpoolOpenedMapFragment
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.ktx.observeMappedState
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeUIState
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.sankuai.waimai.router.annotation.RouterUri
import kotlin.LazyThreadSafetyMode

// 城际已开放区域页：地图展示所选起终点区域，并列出起点、终点可选区域
@RouterUri(path = ["/ph_intercity_pax_map_route_list"])
class IntercityOpenAreaActivity : BaseActivity() {

    /**
     * Holds the decoration currently attached to endAreaRecycler so it can be removed before
     * another is added. It is null while none is attached.
     */
    private var cityGroupDecoration: IntercityOpenAreaCityGroupDecoration? = null

    /**
     * Its measured height sets the bottom map padding in renderUiState.
     */
    private lateinit var openAreaContainer: ConstraintLayout

    /**
     * Overlay holding either the loading animation or the error views, switched by
     * updateStateView.
     */
    private lateinit var stateContainer: ConstraintLayout
    private lateinit var backIcon: ImageView
    private lateinit var errorIcon: ImageView
    private lateinit var mapResetIcon: ImageView
    private lateinit var loadingView: LottieAnimationView
    /**
     * Nullable because initView uses a safe cast. While it is null, map updates and map resets are
     * skipped.
     */
    private var mapFragment: CarpoolOpenedMapFragment? = null

    private lateinit var endAreaRecycler: RecyclerView
    private lateinit var startAreaRecycler: RecyclerView

    private lateinit var confirmText: TextView
    private lateinit var departureText: TextView
    private lateinit var destinationText: TextView
    private lateinit var errorText: TextView
    private lateinit var openAreaText: TextView
    private lateinit var priceInfoText: TextView
    private lateinit var refreshText: TextView
    private lateinit var startCityText: TextView

    /**
     * On first access the view model registers itself as a lifecycle observer and routes
     * loadingUIState to showLoading. NONE means no locking, so first access must happen on the
     * main thread. Here that is the observeUIState call in initObserver during onCreate.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(IntercityOpenAreaViewModel::class.java)
            .apply {
                this@IntercityOpenAreaActivity.lifecycle.addObserver(this)
                loadingUIState.observe(this@IntercityOpenAreaActivity, ::showLoading)
            }
    }

    /**
     * Separate adapters give the two lists independent data and independent click listeners.
     */
    private val startAreaAdapter by lazy(LazyThreadSafetyMode.NONE) { IntercityOpenAreaAdapter() }
    private val endAreaAdapter by lazy(LazyThreadSafetyMode.NONE) { IntercityOpenAreaAdapter() }

    companion object {

        /**
         * Tracks the tap with the current start city name, then opens the city list seeded with
         * the device's current city code. The request code 100 must match the check in
         * onActivityResult, or the picked city is dropped.
         */
        private fun onStartCityClick(activity: IntercityOpenAreaActivity, view: View) {
            IntercityOpenAreaUbt.trackStartCityClickEvent(activity.viewModel.uiState.value?.openAreaState?.startCityName)
            IntercityCityListActivity.go(
                activity,
                IntercityCityListArg()
                    .also {
                        it.startAddress = IntercityLightWeightAddress()
                            .also { address ->
                                address.cityCode = LocationManager.getInstance().curCityCode
                            }
                    },
                100
            )
        }

        private fun onBackClick(activity: IntercityOpenAreaActivity, view: View) {
            activity.finish()
        }

        /**
         * Tracking runs before the action is submitted, so it reports the geo fences of the
         * selection as it was before this tap. A row whose item is not an
         * IntercityOpenAreaItemState is tracked but selects nothing.
         */
        private fun onStartAreaItemClick(
            activity: IntercityOpenAreaActivity,
            adapter: BaseQuickAdapter<*, *>,
            v: View,
            position: Int
        ) {
            IntercityOpenAreaUbt.trackStartAreaItemClickEvent(
                activity.viewModel.openAreaState?.geoFenceDetail,
                activity.viewModel.endOpenAreaState?.geoFenceDetail
            )
            (adapter.getItem(position) as? IntercityOpenAreaItemState)
                ?.let {
                    activity.viewModel.submitAction(
                        IntercityOpenAreaUIAction.SelectStartAreaAction(
                            it
                        )
                    )
                }

        }

        /**
         * Mirrors onStartAreaItemClick, but submits SelectEndAreaAction for the tapped row of the
         * end list.
         */
        private fun onEndAreaItemClick(
            activity: IntercityOpenAreaActivity,
            adapter: BaseQuickAdapter<*, *>,
            v: View,
            position: Int
        ) {
            IntercityOpenAreaUbt.trackEndAreaItemClickEvent(
                activity.viewModel.openAreaState?.geoFenceDetail,
                activity.viewModel.endOpenAreaState?.geoFenceDetail
            )
            (adapter.getItem(position) as? IntercityOpenAreaItemState)
                ?.let {
                    activity.viewModel.submitAction(
                        IntercityOpenAreaUIAction.SelectEndAreaAction(
                            it
                        )
                    )
                }
        }

        /**
         * Finishes without setting a result, so confirming behaves exactly like back from the
         * caller's side.
         */
        private fun onConfirmClick(activity: IntercityOpenAreaActivity, view: View) {
            activity.finish()
        }

        /**
         * The refresh text this handler serves is visible only in the error state (see
         * updateStateView).
         */
        private fun onRefreshClick(activity: IntercityOpenAreaActivity, view: View) {
            activity.viewModel.submitAction(IntercityOpenAreaUIAction.RefreshAction)
        }

        /**
         * The end-list group decoration is replaced only when needRefreshEndCityName is set.
         * Removing before adding keeps at most one attached. If the map is non-empty and the flag
         * is false, the existing decoration stays. A null or empty map always removes it.
         */
        private fun renderState(activity: IntercityOpenAreaActivity, state: IntercityOpenAreaState) {
            activity.startCityText.text = state.startCityName
            activity.startAreaAdapter.setNewData(state.startOpenAreaList)
            val endCityNameMap = state.endCityNameMap
            if (!endCityNameMap.isNullOrEmpty()) {
                if (state.needRefreshEndCityName) {
                    activity.apply {
                        removeCityGroupDecoration()
                        addCityGroupDecoration(endCityNameMap)
                    }
                }
            } else {
                activity.removeCityGroupDecoration()
            }

            activity.endAreaAdapter.setNewData(state.endOpenAreaList)
        }

        /**
         * The map's bottom inset is the open-area panel's height plus 20.dp, so the framed areas
         * sit above that panel. If this runs before layout, the height is 0 and only the 20.dp
         * remains. A null mapState leaves the map unchanged.
         */
        private fun renderUiState(activity: IntercityOpenAreaActivity, state: IntercityOpenAreaUIState) {

            activity.priceInfoText.text = state.price
            state.mapState
                ?.let { mapState ->
                    activity.mapFragment?.also {
                        it.setLocation(
                            mapState.startAreaInfo,
                            mapState.endAreaInfo,
                            IVehicleMap.Padding(70.dp, 120.dp, 70.dp, activity.openAreaContainer.height + 20.dp)
                        )
                    }
                }

            activity.updateStateView(
                requestingState = state.requestingState,
                exceptionState = state.exceptionState
            )
        }


    }

    /**
     * Stored as a field and reused by initListener. It does nothing while mapFragment is null.
     */
    private val onMapResetClick: View.OnClickListener = View.OnClickListener {

        mapFragment?.resetLocation()
    }

    override fun getContentView(): Int = R.layout.activity_intercity_open_area

    /**
     * Adds without removing, so callers must call removeCityGroupDecoration first or decorations
     * would stack.
     */
    private fun addCityGroupDecoration(cityNameMap: Map<Int, String>) {
        cityGroupDecoration = IntercityOpenAreaCityGroupDecoration(this, cityNameMap)
            .also {
                endAreaRecycler.addItemDecoration(it)
            }
    }

    /**
     * Runs only when the activity was opened with a data URI; otherwise no InitAction is sent. A
     * missing startCityCode becomes an empty string, and routeId may stay null.
     */
    private fun initData() {
        intent.data?.also {
            IntercityOpenAreaArg(
                startCityCode = it.getQueryParameter("startCityCode")?.let { it } ?: ""
            )
                .also { arg ->
                    arg.routeId = it.getQueryParameter("routeId")
                }
                .also {
                    viewModel.submitAction(IntercityOpenAreaUIAction.InitAction(it))
                }
        }
    }

    /**
     * Every handler forwards to a companion function and passes this activity explicitly.
     */
    private fun initListener() {

        backIcon.setOnClickListener { onBackClick(this, it) }
        startCityText.setOnClickListener { onStartCityClick(this, it) }
        startAreaAdapter.setOnItemClickListener { adapter, view, position ->
            onStartAreaItemClick(this@IntercityOpenAreaActivity, adapter, view, position)
        }
        endAreaAdapter.setOnItemClickListener { adapter, view, position ->
            onEndAreaItemClick(
                this@IntercityOpenAreaActivity,
                adapter,
                view,
                position
            )
        }
        refreshText.setOnClickListener { onRefreshClick(this, it) }
        confirmText.setOnClickListener { onConfirmClick(this, it) }
        mapResetIcon.setOnClickListener(onMapResetClick)
    }

    /**
     * renderState receives only the openAreaState part of the UI state, while renderUiState
     * receives the whole state. Single events carry list positions to scroll to smoothly.
     */
    private fun initObserver() {

        observeUIState(viewModel) { renderUiState(this, it) }
        observeMappedState(viewModel, IntercityOpenAreaUIState::openAreaState) { renderState(this, it) }
        observeSingleEvent(viewModel) {
            when (it) {
                is IntercityOpenAreaUISingleEvent.ScrollToStartAreaPositionSingleEvent -> startAreaRecycler.smoothScrollToPosition(it.startAreaPosition)
                is IntercityOpenAreaUISingleEvent.ScrollToEndAreaPositionSingleEvent -> endAreaRecycler.smoothScrollToPosition(
                    it.endAreaPosition
                )
            }
        }
    }

    /**
     * Must run after the views are bound in onCreate, because it reads the lateinit text views and
     * recyclers.
     */
    private fun initView() {
        ImmersionBar
            .with(this)
            .statusBarDarkFont(true)
            .init()

        // Looked up from the inflated layout. Any fragment that is not a CarpoolOpenedMapFragment
        // leaves the field null.
        mapFragment = supportFragmentManager.findFragmentById(R.id.fragmentMap) as? CarpoolOpenedMapFragment

        arrayOf(
            openAreaText,
            departureText,
            destinationText,
            confirmText
        ).forEach {
            it.paint.isFakeBoldText = true
        }

        // Each list gets its own layout manager instance, since a layout manager cannot serve two
        // RecyclerViews.
        startAreaRecycler.layoutManager = IntercityLinearLayoutManager(this@IntercityOpenAreaActivity)
        startAreaRecycler.adapter = startAreaAdapter
        endAreaRecycler.layoutManager = IntercityLinearLayoutManager(this@IntercityOpenAreaActivity)
        endAreaRecycler.adapter = endAreaAdapter

        refreshText.paint.isFakeBoldText = true
    }

    /**
     * The second also runs even when the field is already null, so the field ends up cleared in
     * every case.
     */
    private fun removeCityGroupDecoration() {
        cityGroupDecoration?.also { endAreaRecycler.removeItemDecoration(it) }
            .also {
                cityGroupDecoration = null
            }
    }

    /**
     * Requesting takes precedence. For example, requestingState true with a non-null
     * exceptionState shows only the loading view and ignores the exception text. When
     * requestingState is false and exceptionState is null, the whole overlay is hidden.
     */
    private fun updateStateView(
        requestingState: Boolean,
        exceptionState: IntercityOpenAreaExceptionState?
    ) {
        if (!requestingState && exceptionState == null) {
            stateContainer.gone()
            return
        }

        stateContainer.visible()

        if (requestingState) {
            loadingView.visible()
            errorIcon.gone()
            errorText.gone()
            refreshText.gone()
        } else {
            loadingView.gone()
            errorIcon.visible()
            errorText.visible()
            refreshText.visible()
            errorText.text = exceptionState?.exceptionText
        }
    }

    /**
     * Only request 100 is handled. A cancelled pick (null data) or an extra that is not an
     * IntercityCity submits nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 100){
            (data?.getSerializableExtra("CITY_RESULT") as? IntercityCity)
                ?.let {
                    viewModel.submitAction(IntercityOpenAreaUIAction.ChangeStartCityAction(it))
                }
        }
    }

    /**
     * The lateinit views are assigned before the init calls because initView and initListener
     * dereference them immediately.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openAreaContainer = findViewById(R.id.clOpenAreaContainer)

        stateContainer = findViewById(R.id.clStateContainer)
        backIcon = findViewById(R.id.ivBack)
        errorIcon = findViewById(R.id.ivError)
        mapResetIcon = findViewById(R.id.ivMapReset)
        loadingView = findViewById(R.id.loading)
        endAreaRecycler = findViewById(R.id.rvEndArea)
        startAreaRecycler = findViewById(R.id.rvStartArea)
        confirmText = findViewById(R.id.tvConfirm)
        departureText = findViewById(R.id.tvDeparture)
        destinationText = findViewById(R.id.tvDestination)
        errorText = findViewById(R.id.tvError)
        openAreaText = findViewById(R.id.tvOpenArea)
        priceInfoText = findViewById(R.id.tvPriceInfo)
        refreshText = findViewById(R.id.tvRefresh)
        startCityText = findViewById(R.id.tvStartCity)
        initView()
        initListener()
        initObserver()
        // initData comes last, so observers are already registered when the InitAction produces
        // its first state.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the status-bar setup made by ImmersionBar in initView.
        ImmersionBar.with(this).destroy()
    }

    /**
     * Paired with onResume. It reports the page leaving view together with the start and end geo
     * fences selected at that moment.
     */
    override fun onPause() {
        super.onPause()

        IntercityOpenAreaUbt.trackPageViewOutEvent(
            viewModel.openAreaState?.geoFenceDetail,
            viewModel.endOpenAreaState?.geoFenceDetail
        )
    }

    /**
     * Page-view tracking on each resume, with the current start and end geo fences; before any
     * state exists, both may be null.
     */
    override fun onResume() {
        super.onResume()

        IntercityOpenAreaUbt.trackPageViewEvent(
            viewModel.openAreaState?.geoFenceDetail,
            viewModel.endOpenAreaState?.geoFenceDetail
        )
    }

}
