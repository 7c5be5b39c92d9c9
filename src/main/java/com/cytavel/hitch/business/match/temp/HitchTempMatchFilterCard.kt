/*
 * Connects the filter views to the activity-scoped filter view model and keeps those views in step
 * with its state. View callbacks are turned into filter actions, and each observed state slice
 * refreshes its view in a lifecycle coroutine, cancelling any pending refresh of the same slice
 * first. One-shot events open and close the filter panels and toggle the match header around them,
 * using a handler-delayed restore. Some events are passed on as actions to the order list view
 * model, which is the only link between the two models here.
 */
package com.cytavel.hitch.business.match.temp

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.Space
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterAllInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterQuickScreenView
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchFilterUIAction
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderListUIAction
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchFilterUIEvent
import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchFilterUIState
import com.cytavel.hitch.business.match.temp.view.HitchTempFilterBarView
import com.cytavel.hitch.business.match.temp.view.HitchTempFilterContentView
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchFilterVM
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchOrderListVM
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.activity.AssociateActivity
import kotlinx.coroutines.Job

class HitchTempMatchFilterCard(activity: AppCompatActivity) :
    AssociateActivity(activity) {

    /**
     * Scoped to the activity, so every holder using the same activity shares this instance; lazy,
     * so it is first created when onCreate starts observing.
     */
    private val vm by lazy { ViewModelProviders.of(activity).get(HitchTempMatchFilterVM::class.java) }

    private val orderListVm by lazy { ViewModelProviders.of(activity).get(HitchTempMatchOrderListVM::class.java) }

    /**
     * The no-argument constructor binds to the looper of the thread that constructs the card; it
     * only carries the delayed header restore.
     */
    private val handler = Handler()

    /**
     * Each state slice has its own job, so a new emission cancels only a refresh still pending for
     * that slice, never one for another slice.
     */
    private var tempBarJob: Job? = null

    private var timeJob: Job? = null

    private var allJob: Job? = null

    private var sortJob: Job? = null

    private var quickScreenJob: Job? = null

    /**
     * Observers and the event collector are registered before the views are initialised and given
     * their callbacks.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        observeUiState()
        observeSingleEvents()
        initFilter()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Dropping every pending message stops a delayed hideMatchHeader from touching views after
        // the card is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy(owner)
    }

    private fun observeUiState() {
        observeProperty(vm, HitchTempMatchFilterUIState::tempFilterBarInfoState, ::onFilterBarInfoChanged)
        observeProperty(vm, HitchTempMatchFilterUIState::tempFilterSortInfoState, ::onFilterSortInfoChanged)
        observeProperty(vm, HitchTempMatchFilterUIState::tempFilterTimeInfoState, ::onFilterTimeInfoChanged)
        observeProperty(vm, HitchTempMatchFilterUIState::tempFilterAllInfoState, ::onFilterAllInfoChanged)
        observeProperty(vm, HitchTempMatchFilterUIState::tempFilterQuickScreenInfoState, ::onQuickScreenInfoChanged
        )
        observeProperty(vm, HitchTempMatchFilterUIState::tempOrderNum, ::onOrderNumChanged)
    }

    private fun observeSingleEvents() {
        observeSingleEvent(vm) {
            when (it) {
                is HitchTempMatchFilterUIEvent.ShowTempFilterContent -> lifecycleScope.launchWhenResumed {
                    val contentView = hostActivity.findViewById<HitchTempFilterContentView>(R.id.tempFilterContentView)
                    // Codes 1, 6 and 5 select the sort, time and all panels; any other code opens
                    // no panel but still changes the header below.
                    when (it.filterType) {
                        1 -> contentView?.showTempFilterSort()
                        6 -> contentView?.showTempFilterTime()
                        5 -> contentView?.showTempFilterAll()
                    }
                    // Cancels a header restore posted by an earlier hide. Without this, opening a
                    // panel within 300 ms of closing one would bring the header back over the open
                    // panel.
                    handler.removeCallbacksAndMessages(null)
                    showMatchHeader()
                }
                is HitchTempMatchFilterUIEvent.HideTempFilterContent -> lifecycleScope.launchWhenResumed {
                    val contentView = hostActivity.findViewById<HitchTempFilterContentView>(R.id.tempFilterContentView)
                    when (it.filterType) {
                        1 -> contentView?.hideTempFilterSort()
                        6 -> contentView?.hideTempFilterTime()
                        5 -> contentView?.hideTempFilterAll()
                    }
                    // The header comes back 300 ms after the panel hide call, not at once. The
                    // posted runnable is removed if a panel is shown again within that time or
                    // the card is destroyed.
                    handler.postDelayed({
                        hideMatchHeader()
                    }, 300)
                }
                // Hides the whole content view through one call; unlike the per-panel hide, it
                // schedules no header restore.
                HitchTempMatchFilterUIEvent.HideFilterContent -> lifecycleScope.launchWhenResumed {
                    val contentView = hostActivity.findViewById<HitchTempFilterContentView>(R.id.tempFilterContentView)
                    contentView?.hide()
                }
                is HitchTempMatchFilterUIEvent.ShowToast -> HMUIToast.toast(hostActivity, it.msg)
                is HitchTempMatchFilterUIEvent.ShowToastByPlugInCode -> PlugInUtil.showThrottled(hostActivity, it.msg)
                is HitchTempMatchFilterUIEvent.ClickFilterRefreshEvent -> orderListVm.submitAction(HitchTempMatchOrderListUIAction.ClickFilterRefreshAction)
                is HitchTempMatchFilterUIEvent.MatchDataByFilter -> orderListVm.submitAction(HitchTempMatchOrderListUIAction.RefreshByFilter(it.sortType, it.filters))
            }
        }
    }

    private fun initFilter() {
        // Views are looked up in the host layout and may be absent; a missing view means its
        // initialisation and callbacks are skipped without error.
        val filterBarView = hostActivity.findViewById<HitchTempFilterBarView>(R.id.tempFilterBarView)
        filterBarView?.run {
            initView()
            tempFilterClickCallback = {
                vm.submitAction(HitchTempMatchFilterUIAction.TempFilterBarClick(it))
            }
        }
        val quickScreenView = hostActivity.findViewById<HitchDriverFilterQuickScreenView>(R.id.tempQuickScreenView)
        quickScreenView?.run {
            initView()
            clickCallback = {
                vm.submitAction(HitchTempMatchFilterUIAction.TempFilterQuickScreenClick(it))
            }
            // The callback gives the last visible position and the list; both are forwarded as a
            // scroll action.
            scrolledCallback = { pos, list ->
                // No last visible position means no chip was on screen: nothing to expose.
                pos?.let { vm.submitAction(HitchTempMatchFilterUIAction.TempFilterQuickScreenScroll(it, list)) }
            }
        }

        val filterContentView = hostActivity.findViewById<HitchTempFilterContentView>(R.id.tempFilterContentView)
        filterContentView?.run {
            initView()
            maskViewClick = {
                vm.submitAction(HitchTempMatchFilterUIAction.TempFilterMaskClick)
            }
            filterSortClickCallback = {
                vm.submitAction(HitchTempMatchFilterUIAction.TempFilterSortClick(it))
            }
            // All five time values from the range picker are forwarded in the same order, with
            // nothing computed here.
            rangeChangeCallback = { selectStartTime, selectEndTime, originStartTime, originEndTime, departureTime ->
                vm.submitAction(
                    HitchTempMatchFilterUIAction.RefreshFilterTimeRange(
                        selectStartTime,
                        selectEndTime,
                        originStartTime,
                        originEndTime,
                        departureTime
                    )
                )
            }
            filterTimeClickCallback = {
                vm.submitAction(HitchTempMatchFilterUIAction.TempFilterTimeClick(it))
            }
            filterAllClickCallback = {
                vm.submitAction(HitchTempMatchFilterUIAction.TempFilterFineScreenClick(it))
            }
            resetClickCallBack = {
                vm.submitAction(HitchTempMatchFilterUIAction.FilterResetClick(it))
            }
            confirmClickCallBack = {
                vm.submitAction(HitchTempMatchFilterUIAction.FilterConfirmClick(it))
            }
        }
    }

    /**
     * A null list is ignored. An empty list hides the bar, and a non-empty one shows it at once.
     * The content refresh waits for the created state, and a newer list cancels one still waiting.
     */
    private fun onFilterBarInfoChanged(list: List<HitchFilterBarInfo>?) {
        list?.run {
            if (isNotEmpty()) {
                hostActivity.findViewById<HitchTempFilterBarView>(R.id.tempFilterBarView)?.makeVisible()
                tempBarJob?.cancel()
                tempBarJob = lifecycleScope.launchWhenCreated {
                    val barView = hostActivity.findViewById<HitchTempFilterBarView>(R.id.tempFilterBarView)
                    // Here this@run is the emitted list itself, captured by the coroutine.
                    barView?.refreshCityFilter(this@run)
                }
            } else {
                hostActivity.findViewById<HitchTempFilterBarView>(R.id.tempFilterBarView)?.makeGone()
            }
        }
    }


    /**
     * A null list is ignored. Unlike the filter bar, the view is refreshed even when the list is
     * empty, after it has been hidden.
     */
    private fun onQuickScreenInfoChanged(list: List<HitchFilterFineScreenItemInfo>?) {
        list?.run {

            if (isNotEmpty()) {
                hostActivity.findViewById<HitchDriverFilterQuickScreenView>(R.id.tempQuickScreenView)?.makeVisible()
            } else {
                hostActivity.findViewById<HitchDriverFilterQuickScreenView>(R.id.tempQuickScreenView)?.makeGone()
            }

            quickScreenJob?.cancel()
            quickScreenJob = lifecycleScope.launchWhenCreated {
                val quickScreenView = hostActivity.findViewById<HitchDriverFilterQuickScreenView>(R.id.tempQuickScreenView)
                quickScreenView?.refresh(list)
            }
        }
    }

    /**
     * Only fineScreens from the info is used, passed to the all panel. The time slice below has
     * the same type but goes to a separate refresh and job.
     */
    private fun onFilterAllInfoChanged(info: HitchFilterAllInfo?) {
        info?.run {
            allJob?.cancel()
            allJob = lifecycleScope.launchWhenCreated {
                val filterContentView = hostActivity.findViewById<HitchTempFilterContentView>(R.id.tempFilterContentView)
                filterContentView?.refreshFilterAll(fineScreens)
            }
        }
    }

    /**
     * Same shape as onFilterAllInfoChanged, but the fineScreens go to the time panel.
     */
    private fun onFilterTimeInfoChanged(info: HitchFilterAllInfo?) {
        info?.run {
            timeJob?.cancel()
            timeJob = lifecycleScope.launchWhenCreated {
                val filterContentView = hostActivity.findViewById<HitchTempFilterContentView>(R.id.tempFilterContentView)
                filterContentView?.refreshFilterTime(fineScreens)
            }
        }
    }

    /**
     * A null list leaves the sort panel untouched; any other list, empty included, is passed to
     * refreshFilterSort.
     */
    private fun onFilterSortInfoChanged(list: List<HitchFilterSortInfo>?) {
        list?.run {
            sortJob?.cancel()
            sortJob = lifecycleScope.launchWhenCreated {
                val filterContentView = hostActivity.findViewById<HitchTempFilterContentView>(R.id.tempFilterContentView)
                filterContentView?.refreshFilterSort(list)
            }
        }
    }

    private fun onOrderNumChanged(orderNum: Int?) {
        orderNum?.run {

        }
    }

    /**
     * Called when a panel opens. It hides the match header, order info card and top spacer, and
     * gives the header view a white background.
     */
    private fun showMatchHeader() {
        hostActivity.findViewById<View>(R.id.llMatchHeader)?.makeGone()
        hostActivity.findViewById<ShadowConstraintLayout>(R.id.clOrderInfo)?.makeGone()
        hostActivity.findViewById<Space>(R.id.spaceFilterTop)?.makeGone()
        hostActivity.findViewById<View>(R.id.headerView)
            ?.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    /**
     * Reverses showMatchHeader: the three views become visible again and the header background
     * turns transparent. Only the delayed runnable in the hide-panel branch calls it.
     */
    private fun hideMatchHeader() {
        hostActivity.findViewById<View>(R.id.llMatchHeader)?.makeVisible()
        hostActivity.findViewById<ShadowConstraintLayout>(R.id.clOrderInfo)?.makeVisible()
        hostActivity.findViewById<Space>(R.id.spaceFilterTop)?.makeVisible()
        hostActivity.findViewById<View>(R.id.headerView)
            ?.setBackgroundColor(Color.TRANSPARENT)
    }
}
