/*
 * A bottom-sheet dialog where a passenger picks a departure time window and a waiting time before
 * publishing a journey. newInstance packs a HitchPaxDateTimeModel into the arguments Bundle, and
 * onCreate copies those values into the view model. onViewCreated then sets up the start-time
 * picker, binds the click handlers and re-renders the view on every state the view model emits.
 * Picker selections and the ±10 wait-minute clicks are sent to the view model as UI actions. On
 * confirm, the dialog reads planStartMillis, planEndMillis, waitMinutes, timeRangeText and
 * departNow back and hands them to callback. initStartTimeView both reads and rewrites view-model
 * fields, so onCreate must have filled them first.
 */
package com.cytavel.hitch.business.publish.passenger.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.TimeComponentConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.main.driver.model.entity.EcoAddrInfo
import com.cytavel.hitch.business.main.driver.model.entity.TaxiPublishArg
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxDateTimeModel
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishDateTimeUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.ButtonState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishDateTimeUIState
import com.cytavel.hitch.business.publish.passenger.dialog.viewmodel.HitchPaxPublishDateTimeViewModel
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.mvi.ktx.observeState
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils

import kotlinx.android.synthetic.main.hitch_dialog_pax_publish_date.view.*

import org.joda.time.DateTime

class HitchPaxPublishDateTimeDialog : HitchBaseDialog() {
    /**
     * Created on first access, which is in onCreate, and added as a lifecycle observer at that
     * point, so it follows the dialog's lifecycle from creation.
     */
    private val viewModel: HitchPaxPublishDateTimeViewModel by lazy {
        ViewModelProviders.of(this).get(HitchPaxPublishDateTimeViewModel::class.java).also {
            lifecycle.addObserver(it)
        }
    }
    /**
     * Invoked only by onConfirmClick, with planStartMillis, planEndMillis, waitMinutes, the
     * trimmed time text and departNow as the last argument.
     */
    var callback: ((startMillis: Long, endMillis: Long, waitMinute: Int, waitTime: String, flowNow: Boolean) -> Unit)? =
        null
    /**
     * Called only from the cancel button; confirming or touching outside the sheet dismisses
     * without invoking it.
     */
    var onDismissListener: (() -> Unit)? = null
    var sourceType: Int = 0
    var sceneType: Int = 0

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_pax_publish_date
    }

    /**
     * Bundle getters return false, 0 or 0L for missing keys, so the elvis defaults apply only when
     * arguments itself is null. That is why popType becomes 1 only without a Bundle, and 0 when
     * the Bundle lacks the key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.journeyId = arguments?.getString(startCityCodeKey).orEmpty()
        viewModel.cityPersonalizedConfig = arguments?.getBoolean(taxiStartCityOpenKey) ?: false
        viewModel.hasDistanceEstimate = arguments?.getBoolean(depotKey) ?: false
        viewModel.journeyDistance = arguments?.getInt(distanceKey) ?: 0
        viewModel.journeyDuration = arguments?.getInt(durationKey) ?: 0
        viewModel.planStartMillis = arguments?.getLong(earliestPlanStartTimeKey) ?: 0
        viewModel.planEndMillis = arguments?.getLong(latestPlanStartTimeKey) ?: 0
        viewModel.waitMinutes = arguments?.getInt(waitMinutesKey) ?: 0
        viewModel.morningRushConfig =
            (arguments?.getSerializable(morningRushTimeConfigKey)) as MorningRushTimeConfig?
        viewModel.disablePublishConfig =
            (arguments?.getSerializable(disablePublishJourneyTimeConfigKey)) as DisablePublishJourneyTimeConfig?
        viewModel.timeComponentConfig =
            (arguments?.getSerializable(timeComponentConfigKey)) as TimeComponentConfig?
        viewModel.isCrossCity = viewModel.timeComponentConfig?.cityPersonalizedConfig?.sameCity ?: true
        viewModel.popType = arguments?.getInt(popTypeKey) ?: 1
        viewModel.departureAddress = (arguments?.getSerializable(startAddressKey)) as HitchRouteAddress?
        viewModel.departureCity = viewModel.departureAddress?.cityName.toString()
        viewModel.destinationAddress = (arguments?.getSerializable(endAddressKey)) as HitchRouteAddress?
        viewModel.adjustedByUser = arguments?.getBoolean(abKey)?:false
        // departNow is true when the caller set the now flag, or when the ab flag is on and the
        // planned start falls on the earliest selectable slot to the minute. Example: at 10:07:30
        // the next slot is 10:10:30 (seconds kept), so a plan of 10:10:00 matches.
        viewModel.departNow =
            arguments?.getBoolean(nowStartFlagKey) == true
                    || (viewModel.adjustedByUser && viewModel.planStartMillis > 0).let {
                if (it) {
                    val selectedTime = viewModel.planStartMillis.takeIf { time -> time > 0 }?.let { time -> DateTime(time) }
                    val now = DateTime.now()
                    selectedTime?.let { sT ->
                        val earliestStartTime = now.plusMinutes(if (now.minuteOfHour % 5 == 0) 5 else 5 - now.minuteOfHour % 5)
                        val sameYear =  earliestStartTime.year == sT.year
                        val sameDay = earliestStartTime.dayOfYear == sT.dayOfYear
                        val sameHour = earliestStartTime.hourOfDay == sT.hourOfDay
                        val sameMinute = earliestStartTime.minuteOfHour == sT.minuteOfHour
                        sameYear && sameDay && sameHour && sameMinute
                    } ?: false
                } else false
            }
    }

    /**
     * Recomputed on every resume. The peek height is four fifths of the screen height, e.g. 2400
     * px gives 1920 px.
     */
    override fun onResume() {
        super.onResume()
        val maxPeekHeight = DeviceUtil.getScreenHeight(activity) * 4 / 5
        setBottomSheetPeekHeight(maxPeekHeight)
        setBottomSheetTouchCancelable()
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    /**
     * initStartTimeView runs before observeState, so the picker exists and departNow, waitMinutes
     * and planStartMillis are settled before the first render.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        initStartTimeView()
        bindClickListeners()
        observeState(viewModel) { state ->
            renderState(state)
        }
    }

    /**
     * Every emitted state rewrites all texts, enabled flags and drawables, so the view has no
     * memory beyond the last state.
     */
    private fun renderState(state: HitchPaxPublishDateTimeUIState) {
        view?.tvPickerTitle?.text = state.title
        view?.tvSubTitle?.setRichText(state.subTitle)
        view?.tvStartTime?.text = state.planStartTime
        view?.tvPaxWaitTime?.text = state.waitMinutesString
        view?.tvConfirm?.text = state.buttonTitle
        state.takeIf { it.subTitleArrow }?.let {
            view?.ivArrow?.makeVisible()
        } ?: view?.ivArrow?.makeGone()
        // When subTitleState is set, tapping the subtitle builds a TaxiPublishArg from both route
        // addresses, with null fields becoming empty strings. It serialises that to JSON,
        // URI-encodes it into a query parameter and starts it as a URI-scheme intent.
        state.takeIf { it.subTitleState }?.let {
            view?.tvSubTitle?.isEnabled = true
            view?.tvSubTitle?.setOnClickListener {
                runNoQuickClick {
                    val startAddress = viewModel.departureAddress
                    val endAddress = viewModel.destinationAddress
                    val arg = TaxiPublishArg().apply {
                        startAddr = EcoAddrInfo().apply {
                            lon = startAddress?.lon.orEmpty()
                            lat = startAddress?.lat.orEmpty()
                            shortAddr = startAddress?.shortAddress.orEmpty()
                            cityCode = startAddress?.cityCode.orEmpty()
                            cityName = startAddress?.cityName.orEmpty()
                        }

                        endAddr = EcoAddrInfo().apply {
                            lon = endAddress?.lon.orEmpty()
                            lat = endAddress?.lat.orEmpty()
                            shortAddr = endAddress?.shortAddress.orEmpty()
                            cityCode = endAddress?.cityCode.orEmpty()
                            cityName = endAddress?.cityName.orEmpty()
                        }
                        adSource = "hitch_midnight"
                    }
                    startActivity(Intent.parseUri("demoapp://hitch.example/eco_pax_publish?publish_params=${Uri.encode(JsonUtils.toJson(arg))}",Intent.URI_INTENT_SCHEME))
                    HitchUbt.trackClick(HitchClickUbtLogValues.getCLICK_MIDNIGHT_TO_ECOEXPRESS())
                }
            }

            // Logged on every render where subTitleState is true, so repeated state emissions
            // repeat the exposure event.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_MIDNIGHT_TO_ECOEXPRESS)
        } ?: run {
            // Disabling is enough here: a disabled view does not perform clicks, so the listener
            // set by an earlier render stays inert.
            view?.tvSubTitle?.isEnabled = false
        }
        // The confirm button is enabled and styled as active only when buttonState equals
        // ButtonState.CLICKABLE.type; every other value greys it out.
        state.takeIf { it.buttonState == ButtonState.CLICKABLE.type }?.let {
            view?.tvConfirm?.isEnabled = true
            view?.tvConfirm?.setBackgroundResource(R.drawable.hitch_pax_publish_time_picker_button_bg)
        } ?: run {
            view?.tvConfirm?.isEnabled = false
            view?.tvConfirm?.setBackgroundResource(R.drawable.hitch_shape_solid_radius_8_b7b8bd)
        }

        // Minus is disabled at zero or below, which keeps the −10 step from being offered below
        // zero.
        if (state.waitMinutes <= 0) {
            view?.ivSubPaxWaitTime?.setImageResource(R.drawable.hitch_minus_pax_wait_time_null)
            view?.ivSubPaxWaitTime?.isEnabled = false
        } else {
            view?.ivSubPaxWaitTime?.setImageResource(R.drawable.hitch_minus_pax_wait_time)
            view?.ivSubPaxWaitTime?.isEnabled = true
        }

        // The upper bound is waitingTimeStepSize when configured, otherwise 180 if isCrossCity
        // else 240. With no config at all isCrossCity is true, so 180 minutes disables the plus
        // button.
        if (state.waitMinutes >= (viewModel.timeComponentConfig?.cityPersonalizedConfig?.waitingTimeStepSize
                ?: if (viewModel.isCrossCity) 180 else 240)) {
            view?.ivAddPaxWaitTime?.setImageResource(R.drawable.hitch_add_pax_wait_time_null)
            view?.ivAddPaxWaitTime?.isEnabled = false
        } else {
            view?.ivAddPaxWaitTime?.setImageResource(R.drawable.hitch_add_pax_wait_time)
            view?.ivAddPaxWaitTime?.isEnabled = true
        }
    }

    private fun updateStartTimeText(
        startTime: DateTime,
        endTime: DateTime
    ) {
        val startTimeFormat = HitchDateUtils.formatTimeOfDayLabel(startTime.millis.toString())
        var endTimeFormat = HitchDateUtils.formatTimeOfDayLabel(endTime.millis.toString())
        val isSameTime = startTimeFormat == endTimeFormat
        val isSameDay = HitchDateUtils.isSameDayByMillis(startTime.millis, endTime.millis)
        if (isSameDay) {
            val trimStartIndex = endTimeFormat.length - 5
            endTimeFormat = endTimeFormat.substring(trimStartIndex, endTimeFormat.length)
        }
        var startTimeText = if (isSameTime) {
            "$startTimeFormat 出发"
        } else {
            "$startTimeFormat~$endTimeFormat 出发"
        }
        view?.tvStartTime?.text = startTimeText
    }

    /**
     * Picks the initial selection and the depart-now flag, pushes them into the picker, and
     * installs the picker's own one-argument callback. isWaitEdited is true only on re-entry from
     * that callback; it keeps the current waitMinutes and forces departing now.
     */
    private fun initStartTimeView(isWaitEdited: Boolean = false) {
        val startTime = viewModel.getStartViewStartTime()
        val startTimeView = view?.startTimeView

        val maxStartTime =
            viewModel.maxStartTime

        startTimeView?.run {
            supportAutoSelectFlowNow = viewModel.adjustedByUser
            supportToday = true
            supportTodayText = "尽快出发"
            startTimeInterval = 0
            // Epoch millis of the next five-minute slot after now, with the current seconds and
            // milliseconds still attached.
            val earliestStartTime = run {
                val mod = DateTime().minuteOfHour % 5
                val spanMinutes = if (mod == 0) 5 else 5 - DateTime().minuteOfHour % 5
                DateTime().plusMinutes(spanMinutes).toDate().time
            }
            var selectedTime = viewModel.planStartMillis
            val departOnDefault = viewModel.timeComponentConfig?.cityPersonalizedConfig?.defaultStartTime?:0
            var flowNow = false
            // Uses the configured default wait, or 0, for a fresh dialog; on re-entry it keeps the
            // minutes the user already set.
            val defaultWaitMinute = (viewModel.timeComponentConfig?.cityPersonalizedConfig?.defaultWaitingTime?:0).let { if (isWaitEdited) viewModel.waitMinutes else it }
            // With defaultStartTime 0 and no plan, the dialog departs now on the earliest slot
            // with the default wait. With a non-zero defaultStartTime and no plan, it selects the
            // view model's start time instead. In both cases an existing plan is kept unless
            // departNow is set.
            flowNow = if (departOnDefault == 0) {
                when {
                    selectedTime == 0L -> {
                        viewModel.departNow = true
                        viewModel.waitMinutes = defaultWaitMinute
                        selectedTime = earliestStartTime
                        true
                    }
                    !viewModel.departNow -> false
                    else -> {
                        viewModel.departNow = true
                        selectedTime = earliestStartTime
                        true
                    }
                }
            } else {
                when {
                    selectedTime == 0L -> {
                        selectedTime = startTime.toDate().time
                        viewModel.waitMinutes = defaultWaitMinute
                        false
                    }
                    !viewModel.departNow -> false
                    else -> {
                        viewModel.departNow = true
                        selectedTime = earliestStartTime
                        true
                    }
                }
            }
            // Re-entry after an out-of-range pick always falls back to departing now on the
            // earliest slot.
            if (isWaitEdited) {
                viewModel.departNow = true
                selectedTime = earliestStartTime
                flowNow = true
            }
            // isSelectedTimeValid is evaluated first and checks the still-unchanged
            // planStartMillis. Its toast can therefore appear even when departNow then keeps the
            // selection.
            if (!isSelectedTimeValid(DateTime(earliestStartTime), maxStartTime) && !viewModel.departNow) {
                selectedTime = startTime.toDate().time
            }
            // Stored before setData so that later reads of planStartMillis, including in
            // isSelectedTimeValid on re-entry, see the chosen time.
            viewModel.planStartMillis = selectedTime
            // With the ab flag, the picker's minimum is the earliest slot plus five minutes,
            // truncated to the whole minute: a 10:10:30 slot gives 10:15:00.
            val finalStartTime = if (viewModel.adjustedByUser) {
                DateTime(earliestStartTime).plusMinutes(5).run { minusSeconds(secondOfMinute).minusMillis(millisOfSecond) }
            } else startTime
            // The last argument is the picker flag, 1 for depart now and 0 for a concrete time.
            setData(finalStartTime, maxStartTime, DateTime(selectedTime), if (flowNow) 1 else 0)
            // Inside run this assigns the picker's callback, not the dialog's five-parameter one.
            // With the ab flag, a concrete pick that is already past or earlier than
            // finalStartTime clears the plan and rebuilds with isWaitEdited.
            callback = {
                if (viewModel.adjustedByUser && 1 != it.flag && (DateTime.now() > it.dateTime || it.dateTime < finalStartTime)){
                    viewModel.planStartMillis = 0L
                    initStartTimeView(isWaitEdited = true)
                } else {
                    // departNow is set before submitting the action so the view model sees the new
                    // flag while it handles PlanStartTimeUpdate, followed by the conflict check.
                    viewModel.departNow = it.flag == 1
                    viewModel.submitAction(
                        HitchPaxPublishDateTimeUIAction.PlanStartTimeUpdate(
                            startTime = DateTime(
                                it.dateTime
                            ),
                            flag = it.flag
                        )
                    )
                    viewModel.checkConflictPaxJourney()
                }
            }
        }
        // Styles the picker's centre text. An exception from the bold style is swallowed, and the
        // size, spacing and divider settings below still apply.
        try {
            view?.startTimeView?.setTextStyleCenter(Typeface.DEFAULT_BOLD)
        } catch (ex: Exception) {

        }
        view?.startTimeView?.setTextSizeCenter(20f)
        view?.startTimeView?.setLineSpacingMultiplier(2.6f)
        view?.startTimeView?.setDividerColor(Color.TRANSPARENT)
    }

    /**
     * Accepts planStartMillis inside [startTime − 1 minute, endTime], inclusive. A plan of
     * 10:10:00 against a start of 10:10:30 passes because the window opens at 10:09:30. No plan
     * (0) is always valid and shows no toast.
     */
    private fun isSelectedTimeValid(startTime: DateTime, endTime: DateTime): Boolean {
        return if (viewModel.planStartMillis > 0) {
            val start = startTime.minusMinutes(1).millis
            val end = endTime.millis
            val selectedTime = viewModel.planStartMillis
            val valid = (start <= selectedTime) && (selectedTime <= end)
            if (!valid) {
                toast("已选时间已失效")
            }
            valid
        } else {
            true
        }
    }

    /**
     * Bound once per view creation; the wait buttons' enabled state is controlled by renderState.
     */
    private fun bindClickListeners() {
        view?.ivSubPaxWaitTime?.setOnClickListener {
            onWaitTimeMinusClick(it)
        }
        view?.ivAddPaxWaitTime?.setOnClickListener {
            onWaitTimeAddClick(it)
        }
        view?.ivPickerCancel?.setOnClickListener {
            onCancelClick(it)
        }
        view?.tvConfirm?.setOnClickListener {
            onConfirmClick(it)
        }
    }

    /**
     * Sends a −10 minute delta; the button is disabled by renderState once waitMinutes reaches 0.
     */
    private fun onWaitTimeMinusClick(view: View) {
        viewModel.submitAction(HitchPaxPublishDateTimeUIAction.WaitTimeUpdate(-10))
    }

    /**
     * Sends a +10 minute delta; renderState disables the button at the configured or fallback cap.
     */
    private fun onWaitTimeAddClick(view: View) {
        viewModel.submitAction(HitchPaxPublishDateTimeUIAction.WaitTimeUpdate(10))
    }

    /**
     * Only this path invokes onDismissListener. It then logs the close with pop_type and
     * time_choose_type "2" before dismissing.
     */
    private fun onCancelClick(view: View) {
        onDismissListener?.invoke()
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CLOSE_TIMEFLOAT,
            "pop_type" to viewModel.popType.toString()
            ,"time_choose_type" to "2"
        )
        dismiss()
    }

    /**
     * Passes the trimmed time text to callback, then logs the confirm before dismissing.
     * is_default_time is "1" when lastSelectedMillis still equals planStartMillis.
     */
    private fun onConfirmClick(view: View) {
        var composedStartTimeText = viewModel.timeRangeText
        // Apart from the empty text and the "今天 尽快出发" literal, the text is cut by its last three
        // characters, so a value ending in " 出发" loses that suffix.
        if (composedStartTimeText.isNotEmpty() && composedStartTimeText != "今天 尽快出发") {
            composedStartTimeText = composedStartTimeText.substring(0, composedStartTimeText.length - 3)
        }
        callback?.invoke(
            viewModel.planStartMillis,
            viewModel.planEndMillis,
            viewModel.waitMinutes,
            composedStartTimeText,
            viewModel.departNow
        )
        viewModel.lastSelectedMillis
        viewModel.planStartMillis
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_HITCH_CONFIRM_DEP_TIME,
            "is_default_time" to if (viewModel.lastSelectedMillis == viewModel.planStartMillis) "1" else "2",
            "wait_time" to viewModel.waitMinutes.toString(),
            "latest_plan_start_time" to HitchDateUtils.formatMillisWithPattern(viewModel.planEndMillis),
            "earliest_plan_start_time" to HitchDateUtils.formatMillisWithPattern(viewModel.planStartMillis),
            "pop_type" to viewModel.popType.toString(),
            "dep_city" to viewModel.departureCity,
            "cross_city" to if (viewModel.isCrossCity) "1" else "2",
            "journey_distance" to viewModel.journeyDistance.toString(),
            "time_choose_type" to "2"
        )
        dismiss()
    }

    companion object {
        /**
         * A null model yields an empty but non-null Bundle. In that case onCreate takes the
         * Bundle-getter defaults (0, false, null), not its elvis fallbacks.
         */
        fun newInstance(
            model: HitchPaxDateTimeModel?
        ): HitchPaxPublishDateTimeDialog {
            return HitchPaxPublishDateTimeDialog().apply {
                arguments = Bundle().also {
                    model?.let { dateTimeModel ->
                        it.putString(startCityCodeKey, dateTimeModel.startCityCode)
                        it.putBoolean(taxiStartCityOpenKey, dateTimeModel.taxiStartCityIsOpen)
                        it.putBoolean(depotKey, dateTimeModel.depot)
                        it.putInt(distanceKey, dateTimeModel.distance)
                        it.putInt(durationKey, dateTimeModel.duration)
                        it.putLong(earliestPlanStartTimeKey, dateTimeModel.earliestPlanStartTime)
                        it.putLong(latestPlanStartTimeKey, dateTimeModel.latestPlanStartTime)
                        it.putInt(waitMinutesKey, dateTimeModel.waitMinutes)
                        // The three time configs come from the same timeConfigModel. onCreate
                        // casts them back from Serializable, so each must be Serializable or null.
                        it.putSerializable(morningRushTimeConfigKey, dateTimeModel.timeConfigModel.morningRushTimeConfig)
                        it.putSerializable(disablePublishJourneyTimeConfigKey, dateTimeModel.timeConfigModel.disablePublishJourneyTimeConfig)
                        it.putSerializable(timeComponentConfigKey, dateTimeModel.timeConfigModel.timeComponentConfig)
                        it.putInt(popTypeKey, dateTimeModel.popType)
                        it.putSerializable(startAddressKey, dateTimeModel.startAddress)
                        it.putSerializable(endAddressKey, dateTimeModel.endAddress)
                        it.putBoolean(nowStartFlagKey, dateTimeModel.nowStartFlag)
                        it.putBoolean(abKey,dateTimeModel.timeDialogABTest)
                    }
                }
            }
        }

        /**
         * Each key is written only by newInstance and read only by onCreate, so both sides must
         * use the same constant.
         */
        private const val startCityCodeKey = "key_param_start_city_code"
        private const val taxiStartCityOpenKey = "key_param_taxi_start_city_is_open"
        private const val depotKey = "key_param_depot"
        private const val distanceKey = "key_param_distance"
        private const val durationKey = "key_param_duration"
        private const val earliestPlanStartTimeKey = "key_param_earliest_plan_start_time"
        private const val latestPlanStartTimeKey = "key_param_latest_plan_start_time"
        private const val waitMinutesKey = "key_param_wait_minutes"
        private const val morningRushTimeConfigKey = "key_param_morning_rush_time_config"
        private const val disablePublishJourneyTimeConfigKey =
            "key_param_disable_publish_journey_time_config"
        private const val timeComponentConfigKey =
            "key_param_time_component_config"
        private const val popTypeKey = "key_param_pop_type"
        private const val startAddressKey = "key_param_start_address"
        private const val endAddressKey = "key_param_end_address"
        private const val nowStartFlagKey = "key_param_now_start_flag"
        private const val abKey = "key_param_ab"
    }
}
