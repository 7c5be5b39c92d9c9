/*
 * Shows the city list for a location search and relays user input between the list and its view
 * model. Clicks on cities and on the location entry, letter-bar picks and scroll gestures become
 * UI actions for the view model or page events for the shared dispatcher. The view model answers
 * in two ways: with UI state, which renders the list, the group headers, the letter bar and an
 * exception panel, and with single events, which report a selected city, scroll the list or open a
 * permission dialog. Search, login and logout page events from the activity come back in as
 * further actions. Setup order matters: the recycler, the observers and the listeners must all
 * exist before the initial action is submitted.
 */
package com.cytavel.poi.business.search.city

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeDispatcher
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.poi.business.search.city.adapter.HLPHPOICityListAdapter
import com.cytavel.poi.business.search.city.ui.action.HLPHPOICityListUIAction
import com.cytavel.poi.business.search.city.ui.event.HLPHPOICityListUISingleEvent
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListExceptionState
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListState
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListUIState
import com.cytavel.poi.business.search.city.view.HLPHPOICityGroupDecoration
import com.cytavel.poi.business.search.city.view.HLPHPOILinearLayoutManager
import com.cytavel.poi.business.search.city.vm.HLPHPOICityListViewModel
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEventDispatcher
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicleplatform.view.dialog.VehicleAlertDialog
import kotlinx.android.synthetic.main.poi_fragment_city_list.*
import kotlin.LazyThreadSafetyMode

class HLPHPOICityListFragment(val arg: HLPHPOISearchArg) : BaseFragment() {

    /**
     * The first access happens in observeViewModels, after the view exists; viewLifecycleOwner
     * throws when there is no view, so reaching this earlier would fail.
     */
    private val viewModelDelegate by lazy {
        // Registers the view model with the lifecycle and mirrors its loading state in the fragment.
        ViewModelProviders.of(this).get(HLPHPOICityListViewModel::class.java).also { vm ->
            lifecycle.addObserver(vm)
            vm.loadingState.observe(viewLifecycleOwner, Observer {
                // A null loading value is treated like false and hides the loading indicator.
                if (it == true) {
                    showLoading()
                } else {
                    hideLoading()
                }
            })
        }
    }

    private val viewModel: HLPHPOICityListViewModel get() = viewModelDelegate

    /**
     * Scoped to the activity, so every fragment in the same activity gets this dispatcher instance
     * and sees the events sent through it. NONE skips locking, so the first access must come from
     * a single thread.
     */
    private val pageEventDispatcherDelegate by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(requireActivity()).get(HLPHPOISearchMainPageEventDispatcher::class.java)
    }

    private val pageEventDispatcher get() = pageEventDispatcherDelegate

    private val adapterDelegate by lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOICityListAdapter(arg, null)
    }

    private val adapter get() = adapterDelegate

    /**
     * Kept so the group decoration is added at most once and can be removed again later.
     */
    private var cityGroupDecoration: HLPHPOICityGroupDecoration? = null

    override fun getContentViewId(): Int = R.layout.poi_fragment_city_list

    override fun initView(rootView: View, savedInstanceState: Bundle?) {}

    /**
     * The initial action goes last so that the state it produces finds the adapter, the observers
     * and the listeners already in place.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        observeViewModels()
        initListeners()
        viewModel.submitAction(HLPHPOICityListUIAction.InitAction(arg))
    }

    private fun setupRecyclerView() {
        rvCityList.layoutManager =
                HLPHPOILinearLayoutManager(requireContext())
        rvCityList.adapter = adapter
    }

    private fun observeViewModels() {
        observeState(viewModel) { handleUiState(it) }
        observeSingleEvent(viewModel) {
            when (it) {
                is HLPHPOICityListUISingleEvent.SelectedCitySingleEvent -> pageEventDispatcher.dispatchIntent(
                        HLPHPOISearchMainPageEvent.SelectedCityPageEvent(it.city)
                )
                is HLPHPOICityListUISingleEvent.ScrollToCityGroupPositionSingleEvent -> rvCityList.smoothScrollToPosition(
                        it.position
                )
                is HLPHPOICityListUISingleEvent.LocationPermissionDialogSingleEvent -> showNoPermissionDialog()
            }
        }
        // Receives events that other parts of the activity send through the shared dispatcher.
        observeDispatcher(pageEventDispatcher) { handlePageEvent(it) }
    }

    private fun initListeners() {
        adapter.cityClickListener = {
            viewModel.submitAction(HLPHPOICityListUIAction.SelectCityAction(it))
        }
        adapter.locationActionListener = {
            viewModel.submitAction(HLPHPOICityListUIAction.LocationAction(it))
        }
        // Both dragging and settling emit a scroll page event, so a single fling can emit two of
        // them. The idle state emits nothing.
        rvCityList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        pageEventDispatcher.dispatchIntent(HLPHPOISearchMainPageEvent.OnScrolledPageEvent)
                    }
                    else -> {
                    }
                }
            }
        })

        // This only forwards the letter index; the list scrolls only when a
        // ScrollToCityGroupPositionSingleEvent arrives.
        letterBarView.setOnLetterChangeListener { index, _ ->
            viewModel.submitAction(HLPHPOICityListUIAction.ScrollToCityGroupPositionAction(index))
        }
    }

    /**
     * The list and the exception panel are rendered independently, so both can be visible at once,
     * or neither.
     */
    private fun handleUiState(uiState: HLPHPOICityListUIState) {
        renderListState(uiState.cityListState)
        renderExceptionState(uiState.exceptionState)
    }

    private fun renderListState(state: HLPHPOICityListState?) {
        if (state != null) {
            rvCityList.show()
            adapter.setNewData(state.cityList)
            adapter.sectionTitles = state.cityGroupMap
            // Search mode is on only when dataSource equals 1; any other value turns it off.
            adapter.searchMode = state.dataSource == 1
            // Read from the view model at render time rather than taken from the state.
            adapter.locatedCity = viewModel.selectedCity
            if (state.showCityGroupItemDecoration) {
                // The decoration captures the group map it was built with. Later states with a
                // different map leave it unchanged until a state with the flag off removes it.
                if (cityGroupDecoration == null && !state.cityGroupMap.isNullOrEmpty()) {
                    cityGroupDecoration = HLPHPOICityGroupDecoration(
                            context,
                            state.cityGroupMap
                    ).also {
                        rvCityList.addItemDecoration(it)
                    }
                }
            } else {
                if (cityGroupDecoration != null) {
                    rvCityList.removeItemDecoration(cityGroupDecoration!!)
                    // Resetting to null lets the next state with the flag on build a new
                    // decoration from its current map.
                    cityGroupDecoration = null
                }
            }

            if (state.showLettersBar) {
                letterBarView.show()
                // When letters is null, the letter bar is shown with whatever it was bound to
                // before.
                state.letters?.let {
                    letterBarView.bindData(it)
                }
            } else {
                letterBarView.hide()
            }
        } else {
            // With no list state, both the list and the letter bar are hidden.
            rvCityList.hide()
            letterBarView.hide()
        }
    }

    private fun renderExceptionState(state: HLPHPOICityListExceptionState?) {
        if (state != null) {
            llException.show()
            // A null image resource leaves the previously set icon in place.
            state.exceptionImageResource?.let {
                ivExceptionIcon.setImageResource(it)
            }
            tvExceptionText.text = state.exceptionText
        } else {
            llException.hide()
        }
    }

    private fun handlePageEvent(pageEvent: HLPHPOISearchMainPageEvent) {
        when (pageEvent) {
            is HLPHPOISearchMainPageEvent.SearchCityPageEvent -> {
                viewModel.submitAction(
                        HLPHPOICityListUIAction.SearchCityAction(
                                city = pageEvent.city,
                                keyword = pageEvent.keyword
                        )
                )
                // The adapter also receives the keyword, alongside the search action.
                adapter.searchKeyword = pageEvent.keyword
            }
            is HLPHPOISearchMainPageEvent.OnLoginPageEvent,
            is HLPHPOISearchMainPageEvent.OnLogoutPageEvent -> {
                // Login and logout both trigger the same refresh; all other page events are
                // ignored here.
                viewModel.submitAction(HLPHPOICityListUIAction.RefreshCityAction)
            }
            else -> {}
        }
    }

    private fun showNoPermissionDialog() {
        // Without a fragment manager, the dialog is not shown at all.
        fragmentManager?.let {
            val dialog = VehicleAlertDialog.instance3()
            dialog.setMainTitle(LOCATION_PERMISSION_DISABLED_TITLE)
            dialog.setSubtitle(LOCATION_PERMISSION_DISABLED_MESSAGE)
            dialog.setNegativeButtonText(NEGATIVE_BUTTON_TEXT)
            dialog.setPositiveButtonText(POSITIVE_BUTTON_TEXT)
            dialog.setNegativeButtonListener {
                dialog.dismiss()
            }
            dialog.setPositiveButtonListener {
                // Opens the system location settings screen, then closes the dialog.
                dialog.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                dialog.dismiss()
            }
            dialog.show(it)
        }
    }

    /**
     * The city name is null until a city search has set selectedCity.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        HLPHPOICityListUbt.trackPageViewOutEvent(arg.ubtParams, viewModel.selectedCity?.cityName)
    }

    /**
     * Sends the matching page-view event, with the same arguments as the page-view-out event sent
     * on hide.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        HLPHPOICityListUbt.trackPageViewEvent(arg.ubtParams, viewModel.selectedCity?.cityName)
    }

    /**
     * Title, message and button labels for the location-permission dialog.
     */
    companion object {
        private const val LOCATION_PERMISSION_DISABLED_TITLE = "定位权限未开启"
        private const val LOCATION_PERMISSION_DISABLED_MESSAGE = "你未打开定位权限，无法获取当前定位信息，请开启定位权限"
        private const val NEGATIVE_BUTTON_TEXT = "取消"
        private const val POSITIVE_BUTTON_TEXT = "设置"
    }
}
