/*
 * Hosts the settings screen where a driver sets up automatic order receiving, acting as the view
 * layer of an MVI loop. onCreate wires a RecyclerView adapter, subscribes to slices of the view
 * model's HitchAutoReceiveOrderState and to one-shot events, then calls initPage with values read
 * from the launching intent's query parameters. User input from the adapter callbacks, buttons,
 * dialogs and lifecycle changes goes back to the view model only as
 * HitchDriverAutoReceiveOrderUIAction objects through submitAction. State changes come back as the
 * bottom bar, tip and row renders, while single events trigger face auth, toasts, an EventBus
 * post, scrolling or finishing the screen.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver

import android.os.Bundle
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.adapter.HitchDriverAROPageItemDiffCallback
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.adapter.HitchDriverAutoReceiveOrderSettingAdapter
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action.HitchDriverAutoReceiveOrderUIAction
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.event.HitchDriverAutoReceiveOrderUISingleEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARBottomState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARBottomTipState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchAutoReceiveOrderState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.viewmodel.HitchDriverAutoReceiveOrderSettingsVM
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchAcceptDateTimeRangeDialog
import com.cytavel.hitch.event.HitchAutoTakeOrderPopEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeProperty2
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.vehicle.ext.activityImmersionBar
import com.cytavel.vehicle.ext.parseIntOr
import com.cytavel.vehicle.ext.parseLongOr
import com.umeng.pagesdk.PageManger

import kotlinx.android.synthetic.main.hitch_activity_auto_receive_order_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * The observers for row, bottom and tip state plus the single-event handler must be registered in
 * onCreate, before initPage runs, so the first state the view model emits is rendered.
 */
class HitchDriverAutoReceiveOrderSettingsActivity : HitchBaseActivity() {

    private var adapter: HitchDriverAutoReceiveOrderSettingAdapter? = null
    /**
     * Holds the row diff still in flight, so that a newer row list cancels it and only the latest
     * list reaches the adapter.
     */
    private var diffJob: Job? = null
    /**
     * Created on first access, which happens at the first observeProperty call in onCreate, after
     * the adapter and listeners are set up. It registers the view model as a lifecycle observer
     * and maps loadingState to showLoading/hideLoading. Both loading calls quietly do nothing if
     * this activity is not a BaseActivity.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this)[HitchDriverAutoReceiveOrderSettingsVM::class.java].apply {
            lifecycle.addObserver(this)
            loadingState.observe(this@HitchDriverAutoReceiveOrderSettingsActivity, Observer {
                if (it == true) {
                    (this@HitchDriverAutoReceiveOrderSettingsActivity as? BaseActivity)?.showLoading()
                } else {
                    (this@HitchDriverAutoReceiveOrderSettingsActivity as? BaseActivity)?.hideLoading()
                }
            })
        }
    }
    private var startTime = System.currentTimeMillis()

    override fun getContentView(): Int {
        return R.layout.hitch_activity_auto_receive_order_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tracing begin call is placed before super.onCreate, and the end call at the end of
        // the method, so the traced span covers the whole setup.
        LaunchManager.onTracePage(this,"page_onCreate",true)
        PageManger.onTracePageBegin(this,"onCreate",true)
        startTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        activityImmersionBar {
            it.statusBarDarkFont(true).init()
        }

        adapter = HitchDriverAutoReceiveOrderSettingAdapter(this)
        rvSettings?.layoutManager = LinearLayoutManager(this@HitchDriverAutoReceiveOrderSettingsActivity)
        // With the item animator removed, diff updates are applied to rows without change
        // animations.
        rvSettings?.itemAnimator = null
        rvSettings?.adapter = adapter
        // view types 1, 3 and 2 are never recycled
        rvSettings?.recycledViewPool?.setMaxRecycledViews(1, 0)
        rvSettings?.recycledViewPool?.setMaxRecycledViews(3, 0)
        rvSettings?.recycledViewPool?.setMaxRecycledViews(2, 0)
        initListeners()
        this.observeProperty(viewModel, HitchAutoReceiveOrderState::bottomState) {
            renderBottomState(it)
        }
        // Rows need both values at once: initSuccess decides between the empty view and the list,
        // and rowStates supplies the list.
        this.observeProperty2(viewModel, HitchAutoReceiveOrderState::rowStates, HitchAutoReceiveOrderState::initSuccess) {
            renderRows(it)
        }

        this.observeProperty(viewModel, HitchAutoReceiveOrderState::tipEntity) {
            renderBottomTip(it)
        }

        this.observeSingleEvent(viewModel) {
            when (it) {
                is HitchDriverAutoReceiveOrderUISingleEvent.FaceVerifyEvent -> {
                    launchFaceAuth(it.msg)
                }
                is HitchDriverAutoReceiveOrderUISingleEvent.ShowToastEvent -> {
                    toast(it.msg)
                }
                is HitchDriverAutoReceiveOrderUISingleEvent.PopPageCallbackEvent -> {
                    // Copies the event's fields into a HitchAutoTakeOrderPopEvent and broadcasts
                    // it on the default EventBus. The names change on the way, e.g. refresh
                    // becomes popEnabled and type becomes autoReceiveCount.
                    EventBus.getDefault().post(
                        HitchAutoTakeOrderPopEvent().apply {
                            this.popEnabled = it.refresh
                            this.popShown = it.showWXAlert
                            this.autoReceiveCount = it.type
                            this.condition = it.settings
                        }
                    )
                }
                is HitchDriverAutoReceiveOrderUISingleEvent.SaveDraftCallbackEvent -> {
                    finish()
                }
                is HitchDriverAutoReceiveOrderUISingleEvent.BtoLoadingEvent -> {
                    viewModel.submitAction(
                        HitchDriverAutoReceiveOrderUIAction.BtnLoadingModifyAction(it.show)
                    )
                }
                is HitchDriverAutoReceiveOrderUISingleEvent.ScrollPageEvent -> {
                    (rvSettings?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(it.position, 0) ?: return@observeSingleEvent
                    tvScrollTip?.makeGone() ?: return@observeSingleEvent
                }
                else -> {
                }
            }
        }
        // Every launch argument comes from the intent's data URI. A parameter that is absent falls
        // back to the default after the elvis, e.g. a missing freeSeatCount becomes 4. The Boolean
        // flags use String.toBoolean, so only a case-insensitive "true" gives true.
        val type =
            this.intent?.data?.getQueryParameter("type")?.parseIntOr(0)
                ?: 0
        val pageSource =
            this.intent?.data?.getQueryParameter("pageSource")?.parseIntOr(0)
                ?: 0
        val driverJourneyGuid =
            this.intent?.data?.getQueryParameter("driverJourneyGuid") ?: ""
        val hasCrossCity = this.intent?.data?.getQueryParameter("hasCrossCity")?.toBoolean() ?: false
        val receiveOpen = this.intent?.data?.getQueryParameter("receiveOpen")?.toBoolean() ?: false
        val freeSeatCount = this.intent?.data?.getQueryParameter("freeSeatCount")?.parseIntOr(4) ?: 4
        val orderStartTime = this.intent?.data?.getQueryParameter("orderStartTime") ?: ""
        val distance = this.intent?.data?.getQueryParameter("distance")?.toFloatOrNull() ?: 0f
        viewModel.initPage(
            type,
            driverJourneyGuid,
            hasCrossCity,
            freeSeatCount,
            orderStartTime,
            distance,
            receiveOpen,
            pageSource
        )

        PageManger.onTracePageEnd(this,"onCreate",true)
    }

    /**
     * While showLoading is set, the button text is cleared and the method returns early, so the
     * status branch and title are applied only once loading ends.
     */
    private fun renderBottomState(state: HitchARBottomState) {
        if (state.showLoading) {
            animLAV?.setVisibleOrGone(true)
            button?.text = ""
            return
        } else {
            animLAV?.setVisibleOrGone(false)
        }
        // Statuses 1 and 2 show a single button titled from buttons[0]. Any other status shows two
        // buttons: buttons[0] on the draft button and buttons[1] on the main one. getOrNull leaves
        // a title null when the list is shorter, e.g. a one-element list under status 3 gives the
        // main button a null text.
        when (state.status) {
            1 -> {
                button?.text = state.buttons.getOrNull(0)?.title
                btnLaterDraft?.visibility = View.GONE
                tvTitle?.text = getString(R.string.hitch_auto_snatching_order)
            }
            2 -> {
                button?.text = state.buttons.getOrNull(0)?.title
                btnLaterDraft?.visibility = View.GONE
                tvTitle?.text = getString(R.string.hitch_auto_snatching_order)
            }
            else -> {
                btnLaterDraft?.visibility = View.VISIBLE
                btnLaterDraft?.text = state.buttons.getOrNull(0)?.title
                button?.text = state.buttons.getOrNull(1)?.title
                tvTitle?.text = getString(R.string.hitch_snatch_order_setting_title)
            }
        }
    }

    private fun renderBottomTip(state: HitchARBottomTipState) {
        // The expose action is sent every time this renders a tip with a non-empty detail list, so
        // it fires once for each such emission of tipEntity.
        if (state.tip.richTextDetailList.isNotEmpty()) {
            rtvMatchTip?.visibility = View.VISIBLE
            rtvMatchTip?.setRichText(state.tip)
            viewModel.submitAction(
                HitchDriverAutoReceiveOrderUIAction.BottomTipExposeAction(state.id)
            )
        } else {
            rtvMatchTip?.visibility = View.GONE
        }
    }

    private fun renderRows(pair: Pair<List<HitchARState>, Boolean>) {
        if (!pair.second) {
            clEmptyView?.visibility = View.VISIBLE
            clRows?.visibility = View.GONE
        } else {
            clEmptyView?.visibility = View.GONE
            clRows?.visibility = View.VISIBLE
            adapter?.let {
                // The diff is computed on Dispatchers.IO against the adapter's current
                // statesOrEmpty. The new list is installed with setStates before
                // dispatchUpdatesTo, so the adapter's data already matches the diff when the
                // change notifications arrive. ensureActive throws if this job was cancelled
                // during the calculation, which skips applying a stale diff.
                diffJob?.cancel()
                diffJob = lifecycleScope.launchWhenCreated {
                    val diff = withContext(Dispatchers.IO) {
                        DiffUtil.calculateDiff(HitchDriverAROPageItemDiffCallback(pair.first, it.statesOrEmpty)).also {
                            ensureActive()
                        }
                    }
                    it.setStates(pair.first)
                    diff.dispatchUpdatesTo(it)
                }
            }
        }
    }

    /**
     * Both callbacks go through launchWhenCreated, so the toasts and the follow-up action run on
     * the lifecycle's main dispatcher and only while the activity is at least CREATED. On success,
     * BottomButtonClickAction is submitted again, repeating the main button's flow after
     * verification. On failure, errMsg is shown, with a fixed message used when errMsg is null.
     */
    private fun launchFaceAuth(driverGuid: String) {
        HitchFaceAuthManager.startFaceAuth(
            this,
            driverGuid,
            object : IFaceAuth.OnAuthListener {
                override fun onAuthSuccess(data: AuthSuccessData?) {
                    lifecycleScope.launchWhenCreated {
                        toast("认证成功")
                        viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.BottomButtonClickAction)
                    }
                }

                override fun onAuthFail(code: String?, errMsg: String?) {
                    lifecycleScope.launchWhenCreated {
                        toast(errMsg ?: "认证失败请重试")
                    }
                }
            }
        )
    }

    /**
     * Also registers the pause/resume observer at the end, so it is attached during onCreate.
     */
    private fun initListeners() {
        backButton?.setOnClickListener {
            runNoQuickClick {
                finish()
            }
        }
        adapter?.switchListener = { position, isCheck ->
            viewModel.submitAction(
                HitchDriverAutoReceiveOrderUIAction.SwitchItemModifyAction(position, isCheck)
            )
        }
        adapter?.flowItemListener = { position, info ->
            viewModel.submitAction(
                HitchDriverAutoReceiveOrderUIAction.FlowItemModifyAction(position, info)
            )
        }
        // Mode 5 opens a date-time range dialog to choose a custom range. Any other mode submits
        // the item's own startTime and endTime unchanged.
        adapter?.timeItemListener = { mode, type, info ->
            if (mode == 5) {
                HitchAcceptDateTimeRangeDialog.create().apply {
                    // The order start time is read again from the intent rather than captured from
                    // onCreate. The dialog preselects that instant and sets lastTime one hour
                    // later: a parsed value T gives lastTime T + 3,600,000 ms.
                    val orderStartTime = this@HitchDriverAutoReceiveOrderSettingsActivity.intent?.data?.getQueryParameter("orderStartTime") ?: ""
                    startFirst = true
                    title = this@HitchDriverAutoReceiveOrderSettingsActivity.getString(R.string.hitch_driver_can_support_start_time)
                    subTitle = this@HitchDriverAutoReceiveOrderSettingsActivity.getString(R.string.hitch_auto_receive_pick_pax_start_time_range)
                    selectedTime = DateTime(orderStartTime.parseLongOr(0L))
                    lastTime =
                        DateTime(orderStartTime.parseLongOr(0L)).plusHours(1)
                    this.orderStartTime = DateTime(orderStartTime.parseLongOr(0L))
                    // The range the user picks comes back as DateTime values and is passed on as
                    // epoch milliseconds, along with the type and info of the item that opened the
                    // dialog.
                    callback = { startTimeSelected, endTimeSelected ->
                        viewModel.submitAction(
                            HitchDriverAutoReceiveOrderUIAction.FlowTimeItemModifyAction(
                                type,
                                info,
                                startTimeSelected.millis,
                                endTimeSelected.millis
                            )
                        )
                    }
                    // The early, final and status callbacks only send click tracking; the status
                    // callback logs its argument as buttonType.
                    onEarlyCallback = {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_AUTO_CUSTOM_TIME_START)
                    }
                    onFinalCallback = {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_AUTO_CUSTOM_TIME_END)
                    }
                    statusCallback = {
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_HITCH_AUTO_CUSTOM_TIME_BUTTON,
                            "buttonType" to it.toString()
                        )
                    }
                }.show(supportFragmentManager)
            } else {
                viewModel.submitAction(
                    HitchDriverAutoReceiveOrderUIAction.FlowTimeItemModifyAction(
                        type,
                        info,
                        info.startTime,
                        info.endTime
                    )
                )
            }
        }
        adapter?.sliderListener = { position, progress ->
            viewModel.submitAction(
                HitchDriverAutoReceiveOrderUIAction.SliderItemModifyAction(position, progress)
            )
        }
        // The main button, the draft button and reload each just send an action through
        // runNoQuickClick, so a rapid double tap does not submit twice.
        button?.setOnClickListener {
            runNoQuickClick {
                viewModel
                    .submitAction(HitchDriverAutoReceiveOrderUIAction.BottomButtonClickAction)
            }
        }
        btnLaterDraft?.setOnClickListener {
            runNoQuickClick {
                viewModel
                    .submitAction(HitchDriverAutoReceiveOrderUIAction.BottomDraftButtonClickAction)
            }
        }
        tvReloadBtn?.setOnClickListener {
            runNoQuickClick {
                viewModel
                    .submitAction(HitchDriverAutoReceiveOrderUIAction.ReloadAction)
            }
        }

        rvSettings?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy means the list content moved up (the user scrolled down), and the
                // scroll tip is then hidden.
                if (dy > 0) {
                    tvScrollTip?.visibility = View.GONE
                }
            }
        })
        tvScrollTip?.setOnClickListener {
            runNoQuickClick {
                scrollToLastRow()
                tvScrollTip?.makeGone()
            }
        }

        registerLifecycleObserver()
    }

    /**
     * Scrolls to the last index, clamped at 0 so an empty or null adapter never passes -1. For
     * example, 5 items scroll to index 4, while 0 items give -1, which becomes 0.
     */
    private fun scrollToLastRow() {
        rvSettings?.smoothScrollToPosition(
            ((adapter?.itemCount?: 0) - 1).let {
                if (it > 0) it else 0
            }
        )
    }

    /**
     * Turns the activity's resume and pause into LifecycleResume and LifecyclePause actions, so
     * the view model learns of visibility changes only through its normal action stream.
     */
    private fun registerLifecycleObserver() {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.LifecyclePause)
            }

            override fun onResume(owner: LifecycleOwner) {
                viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.LifecycleResume)
            }
        })
    }


    /**
     * Each lifecycle override only adds page tracing around the super call, with begin before and
     * end after, and changes no screen state.
     */
    override fun onPause() {
        PageManger.onTracePageBegin(this,"onPause",true)
        super.onPause()

        PageManger.onTracePageEnd(this,"onPause",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart",true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this,"onResume",true)
        super.onResume()

        PageManger.onTracePageEnd(this,"onResume",true)
        // The onResume launch trace passes false where every other call here passes true.
        LaunchManager.onTracePage(this,"page_onResume",false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this,"page_onStart",true)
        PageManger.onTracePageBegin(this,"onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this,"onStart",true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this,"page_onStop",true)
        super.onStop()
    }
}
