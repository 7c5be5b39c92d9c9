/*
 * A bottom-sheet dialog where a passenger picks a start hour and minute on two wheel pickers and
 * sets a wait time in 10-minute steps. Clicks and wheel changes go to the view model as UI
 * actions. The view model's state comes back through property observers, which refill the wheels,
 * move them to the selected indices and update the labels and buttons. The config model is put in
 * the arguments by newInstance and passed to the view model in onCreate, before any observer is
 * registered in onViewCreated. Confirming emits SureToResultEvent, which calls resultCallback and
 * then dismisses; closing calls closeCallback and dismisses.
 */
package com.cytavel.hitch.business.route.passenger.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxStartTimeModel
import com.cytavel.hitch.business.route.passenger.dialog.ui.action.HitchCommonRoutePaxStartTimeUIAction
import com.cytavel.hitch.business.route.passenger.dialog.ui.event.HitchCommonRoutePaxStartTimeUISingleEvent
import com.cytavel.hitch.business.route.passenger.dialog.ui.state.HitchCommonRoutePaxStartTimeUIState
import com.cytavel.hitch.business.route.passenger.dialog.viewmodel.HitchCommonRoutePaxStartTimeViewModel
import com.cytavel.hitch.business.widget.date.adapter.WheelArrayAdapter
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeProperty2
import com.cytavel.mvi.ktx.observeProperty3
import com.cytavel.mvi.ktx.observeSingleEvent
import kotlinx.android.synthetic.main.hitch_dialog_pax_common_route_start_time.*

class HitchCommonRoutePaxStartTimeDialog : HitchBaseDialog() {

    companion object {
        private const val ARG_CONFIG_MODEL_KEY = "key_param_config_model"

        /**
         * Stores the model as a Serializable argument so onCreate can read it back under the same
         * key, including after the framework recreates the fragment.
         */
        fun newInstance(data: HitchCRPaxStartTimeModel) =
            HitchCommonRoutePaxStartTimeDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CONFIG_MODEL_KEY, data)
                }
            }
    }

    // The view model is created on first access, which is in onCreate, and is added as a lifecycle
    // observer at that moment; the lazy block makes sure addObserver runs once.
    private val viewModel by lazy {
        val model = ViewModelProviders.of(this)[HitchCommonRoutePaxStartTimeViewModel::class.java]
        lifecycle.addObserver(model)
        model
    }

    // Starts empty and gets its items from updateHourList when hourList is emitted; the same
    // adapter instance is reused for every update.
    private val hourAdapter by lazy {
        WheelArrayAdapter(emptyList<String>())
    }

    private val minuteAdapter by lazy {
        WheelArrayAdapter(emptyList<String>())
    }

    // Called on confirm with the start time and wait time from the view model's event, just before
    // dismiss; if it is null, the result is dropped.
    var resultCallback: ((startTime: String, waitTime: Int) -> Unit)? = null
    var closeCallback: (() -> Unit)? = null

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.hitch_dialog_pax_common_route_start_time

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast to a nullable type means a missing argument reaches the view model as null
        // instead of throwing.
        viewModel.setPaxStartTimeModel(arguments?.getSerializable(ARG_CONFIG_MODEL_KEY) as HitchCRPaxStartTimeModel?)
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)

        // Wheels are styled and listeners bound before the observers start, so the first emitted
        // state lands on views that are already configured.
        setupWheelViews()
        bindListeners()

        observeProperty(viewModel, HitchCommonRoutePaxStartTimeUIState::hourList) {
            updateHourList(it)
        }

        observeProperty(viewModel, HitchCommonRoutePaxStartTimeUIState::minuteList) {
            updateMinuteList(it)
        }

        // Wait time and its maximum are watched together as a Pair, so the plus button's enabled
        // state is recomputed when either value changes.
        observeProperty2(
            viewModel,
            HitchCommonRoutePaxStartTimeUIState::waitTime,
            HitchCommonRoutePaxStartTimeUIState::maxWaitTime
        ) {
            updateWaitTime(it)
        }

        // Both indices and the ban config go to updateTimeRange as a Triple: first is the hour,
        // second is the minute, third is the config.
        observeProperty3(
            viewModel,
            HitchCommonRoutePaxStartTimeUIState::hourIndex,
            HitchCommonRoutePaxStartTimeUIState::minuteIndex,
            HitchCommonRoutePaxStartTimeUIState::disablePublishJourneyTimeConfig
        ) {
            updateTimeRange(it)
        }

        // Only the confirm event is handled here; any other single event is ignored.
        observeSingleEvent(viewModel) {
            when (it) {
                is HitchCommonRoutePaxStartTimeUISingleEvent.SureToResultEvent -> {
                    resultCallback?.invoke(it.startTime, it.waitTime)
                    dismiss()
                }
                else -> {
                    //donothing
                }
            }
        }
    }

    private fun setupWheelViews() {
        hourView?.setTextSize(16f)
        minuteView?.setTextSize(16f)
        hourView?.setLineSpacingMultiplier(2.6f)
        minuteView?.setLineSpacingMultiplier(2.6f)
        hourView?.setCyclic(false)
        minuteView?.setCyclic(false)
        hourView?.setDividerColor(Color.TRANSPARENT)
        minuteView?.setDividerColor(Color.TRANSPARENT)
        hourView?.setItemsVisibleCount(3)
        minuteView?.setItemsVisibleCount(3)
        hourView?.setTextStyleCenter(Typeface.DEFAULT_BOLD)
        minuteView?.setTextStyleCenter(Typeface.DEFAULT_BOLD)
        hourView?.setCenterTextSize(20f)
        minuteView?.setCenterTextSize(20f)
        context?.let {
            hourView?.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
            minuteView?.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
        }
    }

    private fun bindListeners() {
        // The click targets are looked up through the fragment's root view, so nothing is bound if
        // the view is not yet created.
        view?.run {
            icClose?.setOnClickListener { onCloseClicked(it) }
            buttonArea?.setOnClickListener { onConfirmClicked(it) }
            ivSubWaitTime?.setOnClickListener { onMinusWaitTimeClicked(it) }
            ivAddWaitTime?.setOnClickListener { onPlusWaitTimeClicked(it) }
        }
        hourView?.setOnItemSelectedListener {
            onHourWheelChanged(it)
        }
        minuteView?.setOnItemSelectedListener {
            onMinuteWheelChanged(it)
        }
    }

    private fun onCloseClicked(view: View) {
        closeCallback?.invoke()
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        viewModel.submitAction(HitchCommonRoutePaxStartTimeUIAction.PaxStartTimeConfirm)
    }

    private fun onMinusWaitTimeClicked(view: View) {
        // Each tap asks for a change of 10 minutes; updateWaitTime disables this button at 0 and
        // the plus button at the maximum.
        viewModel.submitAction(HitchCommonRoutePaxStartTimeUIAction.WaitTimeUpdate(-10))
    }

    private fun onPlusWaitTimeClicked(view: View) {
        viewModel.submitAction(HitchCommonRoutePaxStartTimeUIAction.WaitTimeUpdate(10))
    }

    private fun updateHourList(dataList: List<String>) {
        hourAdapter.setItems(dataList)
        hourView?.adapter = hourAdapter
    }

    private fun updateMinuteList(dataList: List<String>) {
        minuteAdapter.setItems(dataList)
        minuteView?.adapter = minuteAdapter
    }

    // For example, 45 shows "愿等45分钟", 120 shows "愿等2小时" and 90 shows "愿等1小时30分钟", since 90 / 60 =
    // 1 and 90 % 60 = 30.
    private fun updateWaitTime(dataPair: Pair<Int, Int>) {
        val waitTime = dataPair.first
        tvWaitTime?.text = if (waitTime < 60) {
            "愿等$waitTime" + "分钟"
        } else {
            val minute = waitTime % 60
            if (minute == 0) {
                "愿等${waitTime / 60}小时"
            } else {
                "愿等${waitTime / 60}小时${minute}分钟"
            }
        }

        // The minus button is greyed out and disabled when the wait time is zero or below, and the
        // plus button when it reaches or passes the maximum in dataPair.second.
        if (waitTime <= 0) {
            ivSubWaitTime?.setImageResource(R.drawable.hitch_minus_pax_wait_time_null)
            ivSubWaitTime?.isEnabled = false
        } else {
            ivSubWaitTime?.setImageResource(R.drawable.hitch_minus_pax_wait_time)
            ivSubWaitTime?.isEnabled = true
        }

        if (waitTime >= dataPair.second) {
            ivAddWaitTime?.setImageResource(R.drawable.hitch_add_pax_wait_time_null)
            ivAddWaitTime?.isEnabled = false
        } else {
            ivAddWaitTime?.setImageResource(R.drawable.hitch_add_pax_wait_time)
            ivAddWaitTime?.isEnabled = true
        }
    }


    private fun onHourWheelChanged(index: Int) {
        viewModel.submitAction(HitchCommonRoutePaxStartTimeUIAction.HourIndexChange(index))
    }

    private fun onMinuteWheelChanged(index: Int) {
        viewModel.submitAction(HitchCommonRoutePaxStartTimeUIAction.MinuteIndexChange(index))
    }

    private fun updateTimeRange(dataTriple: Triple<Int, Int, DisablePublishJourneyTimeConfig>) {
        // If the config has no ban hours, 1 and 4 are used, so the subtitle reads "1~4点不提供顺风车服务".
        val hourRangeStart = dataTriple.third.banStartHour ?: 1
        val hourRangeEnd = dataTriple.third.banEndHour ?: 4
        subTitle?.text = "${hourRangeStart}~${hourRangeEnd}点不提供顺风车服务"
        // Moves each wheel to the index held in state and calls onItemSelected on it right after.
        hourView?.setCurrentItem(dataTriple.first)
        hourView?.onItemSelected()
        minuteView?.setCurrentItem(dataTriple.second)
        minuteView?.onItemSelected()

        // The hour index is compared directly with the ban hours. With the range 1 to 4, hours 1,
        // 2 and 3 are blocked for any minute, hour 4 is blocked only at minute index 0, and hour 4
        // at minute index 1 or hour 0 is allowed. A blocked choice shows the subtitle and disables
        // the confirm button.
        if (dataTriple.first in hourRangeStart until hourRangeEnd ||
            (dataTriple.first == hourRangeEnd && dataTriple.second == 0)
        ) {
            subTitle?.makeVisible()
            buttonArea?.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_bcc4cc)
            buttonArea?.isEnabled = false
        } else {
            subTitle?.makeInvisible()
            buttonArea?.setBackgroundResource(R.drawable.hitch_shape_radius_12_gradient_linear_0099ff_00d8fe)
            buttonArea?.isEnabled = true
        }
    }
}
