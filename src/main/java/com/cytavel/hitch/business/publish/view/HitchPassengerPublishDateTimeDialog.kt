/*
 * Shows a bottom-sheet picker where a passenger picks a departure time: one time for in-city
 * trips, or an earliest and latest time for cross-city trips. initTimeView fills the start wheel
 * once, using bounds from newTimeConfig and timeConfig with fixed fallbacks, so isInCity,
 * newTimeConfig, lastChosenStartTime and the addresses must be set before the view is created.
 * initListeners switches between the start and end wheels and wires confirm. Each pick calls
 * checkConflictPaxJourney, and the presenter's answer comes back through showConflictResult, which
 * sets the subtitle and enables or disables confirm. Confirm passes start, end and the morning
 * recommendation to callback.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ColorUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.model.entity.EcoAddrInfo
import com.cytavel.hitch.business.main.driver.model.entity.TaxiPublishArg
import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.presenter.HitchPassengerPublishDateTimePresenter
import com.cytavel.hitch.business.publish.presenter.HitchPassengerPublishDateTimePresenterImpl
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.PaxConfig
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.android.synthetic.main.hitch_dialog_passenger_publish_date_time.*
import org.joda.time.DateTime
import org.joda.time.MutableDateTime
import kotlin.math.roundToInt

/**
 * 乘客发布行程选择时间弹框
 */
class HitchPassengerPublishDateTimeDialog : HitchBaseDialog(),
    HitchPassengerPublishDateTimePresenter.View {

    companion object {
        fun newInstance() = HitchPassengerPublishDateTimeDialog()
    }

    /**
     * Invoked only from the confirm button; recommendTime is defaultMorningRecommendTime, which
     * stays null unless newTimeConfig flagged a morning rush when initTimeView ran.
     */
    var callback: ((startTime: DateTime, endTime: DateTime, recommendTime: DateTime?) -> Unit)? =
        null

    //起点
    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
    /**
     * The subtitle reads distance as metres (divided by 1000 for kilometres) and duration as
     * seconds (divided by 60 for minutes).
     */
    var distance = 0
    var duration = 0
    /**
     * When true, and there is neither a conflict nor a morning-rush notice, the subtitle shows the
     * distance and duration estimate instead of the generic text.
     */
    var depot = false

    private var isEndTimeInvalid = false //结束时间是否失效
    /**
     * If set, it becomes the start wheel's default and is checked against the current range by
     * checkChosenTime.
     */
    var lastChosenStartTime: DateTime? = null  //上次选择的开始时间
    /**
     * startTime and endTime hold the moment the dialog was built until startTimeSelected or the
     * end wheel callback replaces them.
     */
    private var startTime = DateTime() //开始时间
    private var endTime = DateTime() //结束时间
    var isInCity = true // 是否城内订单
    var taxiStartCityIsOpen = false   //起点城市是否可叫车
    /**
     * Counts end wheel callbacks; the delayed check in that callback uses its parity to decide
     * whether to report.
     */
    private var endTimeCallbackCalledTime = 0  //endTime回调调用次数


    /**
     * Uses activity!!, so the first access must happen while the dialog is attached; onViewCreated
     * is the first caller.
     */
    private val presenter: HitchPassengerPublishDateTimePresenterImpl by lazy {
        HitchPassengerPublishDateTimePresenterImpl(activity!!, this)
    }
    /**
     * Compared with startTime in showConflictResult to decide whether to show the morning-rush
     * subtitle.
     */
    private var defaultMorningRecommendTime: DateTime? = null //早高峰时默认推荐的出发时间
    var newTimeConfig: MorningRushTimeConfig? = null

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        val screenHeight = DeviceUtil.getScreenHeight(activity)
        // Peek height is four fifths of the screen, for example 1920 px on a 2400 px screen.
        setBottomSheetPeekHeight(screenHeight * 4 / 5)
        setBottomSheetTouchCancelable()
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_passenger_publish_date_time
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is registered before the wheels get callbacks that reach it through
        // checkConflictPaxJourney.
        setPresenter(presenter)
        setCanceledOnTouchOutside(true)
        // initTimeView must come first: initListeners calls updateViews, which reads the
        // visibility of the wheels it set up.
        initTimeView()
        initListeners()

    }

    /**
     * 检查上次所选时间是否仍在可选范围内，在则回显，否则提示已失效
     */
    private fun checkChosenTime(startTime: DateTime, endTime: DateTime) {
        // With no earlier choice there is nothing to show or invalidate.
        val lastChosenStartTime = this.lastChosenStartTime ?: return
        val lastChosenEndTime = this.lastChosenEndTime

        if (lastChosenEndTime == null) {//只有开始时间
            // Allows one minute of slack below the range start: if the earliest start is 10:15, a
            // remembered 10:14 is still shown, while 10:13 triggers the expired toast.
            if (startTime.minusMinutes(1).millis <= lastChosenStartTime.millis && lastChosenStartTime.millis <= endTime.millis) {
                tvStartTime?.text =
                    HitchDateUtils.formatDateTimeWithRelativeDay(lastChosenStartTime.millis)
            } else {
                toast("已选时间已失效")
            }
        } else {
            if (startTime.minusMinutes(1).millis <= lastChosenStartTime.millis && lastChosenStartTime.millis <= endTime.millis) {
                // The remembered pair is shown only when both times fall inside the same
                // slack-extended range; otherwise it is marked invalid.
                if (startTime.minusMinutes(1).millis <= lastChosenEndTime.millis && lastChosenEndTime.millis <= endTime.millis) {
                    tvStartTime?.text =
                        HitchDateUtils.formatDateTimeWithRelativeDay(lastChosenStartTime.millis)
                    tvEndTime?.text =
                        HitchDateUtils.formatDateTimeWithRelativeDay(lastChosenEndTime.millis)
                } else {
                    //开始时间未失效，结束时间失效
                    isEndTimeInvalid = true
                    toast("已选时间已失效")
                }
            } else {
                //开始时间失效
                isEndTimeInvalid = true
                toast("已选时间已失效")
            }
        }
    }

    /**
     * 结束时间可选的最晚时间：开始时间加配置的小时数，且不晚于开始时间可选的最晚时间
     */
    private fun getEndViewEndTime(startTime: DateTime = this.startTime): DateTime {
        // The window length is innerPlanStartTimePeriod (default 3 h) in-city or
        // crossPlanStartTimePeriod (default 6 h) cross-city; the elvis binds inside each branch.
        val hours = if (isInCity) timeConfig?.innerPlanStartTimePeriod
            ?: 3 else timeConfig?.crossPlanStartTimePeriod
            ?: 6
        // Clamped to the start wheel's last moment: a cross-city start at 21:00 on the last
        // selectable day would give 03:00, which is cut to 23:59:59.999 that day.
        return DateTime(startTime.plusHours(hours).millis.coerceAtMost(getStartViewEndTime().millis))
    }

    /**
     * 结束时间的建议时间：开始时间加配置的间隔（默认城内10分钟，跨城15分钟）
     */
    private fun getEndViewSuggestTime(startTime: DateTime = this.startTime): DateTime {
        // Defaults are 10 minutes in-city and 15 cross-city, for example a start of 09:00 in-city
        // gives a suggested end of 09:10.
        val interval = if (isInCity) timeConfig?.innerRecoEndPlanStartTimeInterval
            ?: 10 else timeConfig?.crossRecoEndPlanStartTimeInterval
            ?: 15
        return startTime.plusMinutes(interval)
    }

    private fun getStartViewEndTime(): DateTime {
        val days = if (isInCity) timeConfig?.innerPlanStartTimeDaysInterval
            ?: 3 else timeConfig?.crossPlanStartTimeDaysInterval
            ?: 7
        // The end is 23:59:59.999 on the day (days − 1) after the earliest start's own day; for an
        // in-city earliest start on Monday 23:50 with days = 3, that is Wednesday 23:59:59.999. A
        // days value of 0 or less keeps the range to that single day.
        return getStartViewStartTime().withTime(23, 59, 59, 999).plusDays((days - 1).coerceAtLeast(0))
    }

    private fun getStartViewStartTime(): DateTime {
        val now = DateTime()
        // newTimeConfig takes priority over timeConfig, then falls back to 15 minutes in-city or
        // 45 cross-city after now.
        val earliestMinutes = if (isInCity) {
            newTimeConfig?.innerCityEarliestStartTime
                ?: timeConfig?.innerCityEarliestStartTime
                ?: 15
        } else {
            newTimeConfig?.crossCityEarliestStartTime
                ?: timeConfig?.crossCityEarliestStartTime
                ?: 45
        }
        return now.plusMinutes(earliestMinutes)
    }

    /**
     * 开始时间的默认建议时间
     */
    private fun getStartViewSuggestTime(): DateTime {
        // Only an explicit true counts; a null config means no morning rush.
        val morningRushLimited = newTimeConfig?.hasMorningRush == true
        val intervalMinutes = if (isInCity) {
            val interval = if (morningRushLimited)
                newTimeConfig?.innerMorningRushRecommendInterval else null
            if (interval != null) {
                // The rush interval is raised to at least the earliest-start minutes, for example
                // interval 10 and earliest 20 gives 20.
                if (interval < (newTimeConfig?.innerCityEarliestStartTime ?: 0)) {
                    newTimeConfig?.innerCityEarliestStartTime ?: 0
                } else {
                    interval
                }
            } else {
                // Without a morning rush, the paxConfig recommendation interval is used, or 0 if
                // missing.
                timeConfig?.innerRecoStartPlanStartTimeInterval ?: 0
            }
        } else {
            val interval = if (morningRushLimited)
                newTimeConfig?.crossMorningRushRecommendInterval else null
            if (interval != null) {
                if (interval < (newTimeConfig?.crossCityEarliestStartTime ?: 0)) {
                    newTimeConfig?.crossCityEarliestStartTime ?: 0
                } else {
                    interval
                }
            } else {
                timeConfig?.crossRecoStartPlanStartTimeInterval ?: 0
            }
        }
        return if (morningRushLimited) {
            //早高峰：从当前时间补齐到下一个5分钟整点后，再加上推荐间隔
            val currentMinute = DateTime().minuteOfHour
            // Steps to the next multiple of five minutes, and always advances by a full 5 when
            // already on one: at 08:07 the step is 3; at 08:10 it is 5. With interval 20 at 08:07
            // the suggestion is 08:30.
            val step = if (currentMinute % 5 != 0) 5 - currentMinute % 5 else 5
            DateTime().plusMinutes(intervalMinutes + step)
        } else {
            // Outside a morning rush the base is the earliest start rather than now: at 10:00 with
            // earliest 15 and interval 30 the suggestion is 10:45.
            getStartViewStartTime().plusMinutes(intervalMinutes)
        }
    }

    private fun initListeners() {
        tvPickerCancel?.setOnClickListener {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ECONOMIC_PAX_TIME_CLOSE)
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CLOSE_TIMEFLOAT,
                "pop_type" to "$popType",
                "time_choose_type" to "1"
            )
            dismiss()
        }
        // Sets the confirm label for the initial state, in which the start wheel is showing.
        updateViews()

        llStartTime?.setOnClickListener {
            // Ignored while the start wheel is already shown, so its selection is not reset.
            if (isSelectStartTime()) return@setOnClickListener
            startTimeView?.makeVisible()
            endTimeView?.makeInvisible()
            cbStartTime?.isChecked = true
            tvStartTime?.isChecked = true
            cbEndTime?.isChecked = false
            tvEndTime?.isChecked = false
            tvStartTime?.typeface = Typeface.DEFAULT_BOLD
            tvEndTime?.typeface = Typeface.DEFAULT
            cbStartTime?.typeface = Typeface.DEFAULT_BOLD
            cbEndTime?.typeface = Typeface.DEFAULT

            updateViews()
            // Re-runs startTimeSelected with the current start, which resets endTime to the
            // suggested end, so an end time picked earlier is discarded.
            startTimeSelected(HitchDateWheelView.Time(MutableDateTime(startTime)))

            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_SELECT_EARLY_TIME)
        }

        llEndTime?.setOnClickListener {
            // Only switches from the start wheel; a second tap while the end wheel is shown does
            // nothing.
            if (!isSelectStartTime()) return@setOnClickListener
            startTimeView?.makeInvisible()
            endTimeView?.makeVisible()
            cbEndTime?.isChecked = true
            tvEndTime?.isChecked = true
            cbStartTime?.isChecked = false
            tvStartTime?.isChecked = false

            tvStartTime?.typeface = Typeface.DEFAULT
            tvEndTime?.typeface = Typeface.DEFAULT_BOLD
            cbStartTime?.typeface = Typeface.DEFAULT
            cbEndTime?.typeface = Typeface.DEFAULT_BOLD

            endTimeView?.run {
                supportToday = false
                startTimeInterval = 0
                // The end wheel ranges from the chosen start to getEndViewEndTime, with the
                // current endTime preselected.
                setData(startTime, getEndViewEndTime(), endTime)
                updateSelectedTime(endTime)
                this.callback = {
                    endTime = DateTime(it.dateTime)
                    tvEndTime?.text = HitchDateUtils.formatDateTimeWithRelativeDay(it.dateTime.millis)
                    checkConflictPaxJourney()
                    // 延迟1秒后按回调次数决定是否上报ubt
                    endTimeCallbackCalledTime++
                    postDelayed({
                        // Each callback queues its own check one second later, and tracking fires
                        // only if the count is odd when a check runs. One callback gives 1, so it
                        // is tracked. Two quick callbacks leave 2, so neither check tracks. Three
                        // leave 3, so the first check tracks and resets the count to 0, and the
                        // later checks skip.
                        if (endTimeCallbackCalledTime % 2 == 1) {
                            endTimeCallbackCalledTime = 0
                            HitchUbt.trackClick(
                                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_ADJUST_FINAL_TIME,
                                "selectedTime" to HitchDateUtils.formatMillisWithPattern(endTime.millis)
                            )
                        }
                    }, 1000)
                }
            }

            updateViews()

            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_SELECT_FINAL_TIME)
        }

        tvConfirm?.setOnClickListener {
            //跨城需选过最晚出发时间才能确认
            if (!isInCity && cbEndTime?.isChecked == true && tvEndTime?.isChecked == true) {
                callback?.invoke(startTime, endTime, defaultMorningRecommendTime)
                dismiss()
            } else if (!isInCity) {
                // performClick goes through the end-wheel listener, which only acts when the start
                // wheel is showing.
                llEndTime.performClick()
            } else {
                callback?.invoke(startTime, endTime, defaultMorningRecommendTime)
                dismiss()
            }

            val cityName = startAddress?.cityName ?: ""
            // Tracked on every tap, including cross-city taps that only switched wheels. wait_time
            // is in whole minutes: a start of 10:00 and an end of 10:15 give "15".
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_HITCH_CONFIRM_DEP_TIME,
                "is_default_time" to if (startTimeFirstSel) "1" else "2",
                "wait_time" to ((endTime.millis - startTime.millis) / (60 * 1000)).toString(),
                "latest_plan_start_time" to HitchDateUtils.formatMillisWithPattern(endTime.millis),
                "earliest_plan_start_time" to HitchDateUtils.formatMillisWithPattern(startTime.millis),
                "pop_type" to "$popType",
                "dep_city" to cityName,
                "cross_city" to if (isInCity) "1" else "2",
                "journey_distance" to distance.toString(),
                "time_choose_type" to "1"
            )
        }


    }

    private fun initTimeView() {
        val startViewStarTime = getStartViewStartTime()
        val startViewEndTime = getStartViewEndTime()
        currentInitTime = DateTime().toString("yyyy-MM-dd HH:mm")

        startTimeView?.run {
            supportToday = false
            startTimeInterval = 0
            // The remembered start wins over the computed suggestion.
            val defaultDateTime = lastChosenStartTime ?: getStartViewSuggestTime()
            if (newTimeConfig?.hasMorningRush == true) {
                defaultMorningRecommendTime = getStartViewSuggestTime()
            }
            // Checked against the unshifted range, while the wheel below starts one minute later;
            // this matches the one-minute slack in checkChosenTime.
            checkChosenTime(startViewStarTime, startViewEndTime)

            setData(startViewStarTime.plusMinutes(1), startViewEndTime, defaultDateTime)
            // The first callback counts as the default pick and is not reported as an adjustment;
            // startTimeFirstSel also feeds is_default_time on confirm.
            this.callback = {
                startTimeSelected(it)
                // 选择时间时检查行程冲突
                checkConflictPaxJourney()
                if (startTimeFirstSel) {
                    startTimeFirstSel = false
                } else {
                    val cityName = startAddress?.cityName ?: ""
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_ADJUST_EARLY_TIME,
                        "selectedTime" to HitchDateUtils.formatMillisWithPattern(startTime.millis),
                        "pop_type" to "$popType",
                        "dep_city" to cityName,
                        "cross_city" to if (isInCity) "1" else "2",
                        "journey_distance" to distance.toString(),
                        "time_choose_type" to "1"
                    )
                }

            }
        }

        try {
            startTimeView.setTextStyleCenter(Typeface.DEFAULT_BOLD)
            endTimeView.setTextStyleCenter(Typeface.DEFAULT_BOLD)
        } catch (e: Exception) {

        }
        startTimeView.setTextSizeCenter(17f)
        endTimeView.setTextSizeCenter(17f)
        startTimeView.setLineSpacingMultiplier(2.6f)
        endTimeView.setLineSpacingMultiplier(2.6f)
        startTimeView.setDividerColor(Color.TRANSPARENT)
        endTimeView.setDividerColor(Color.TRANSPARENT)
    }

    /**
     * 开始时间滚轮可见且结束时间滚轮不可见时，表示正在选择开始时间
     */
    private fun isSelectStartTime() =
        startTimeView?.isVisible == true && endTimeView?.isVisible == false

    /**
     * The end becomes the suggested end unless it would reach the start wheel's last moment, in
     * which case it equals the start. For example, an in-city start of 23:55 on the last day
     * suggests 00:05, which is past 23:59:59.999, so endTime = startTime.
     */
    private fun startTimeSelected(it: HitchDateWheelView.Time) {
        startTime = DateTime(it.dateTime)
        val suggestEndViewTime = getEndViewSuggestTime(startTime)
        endTime = if (suggestEndViewTime.millis < getStartViewEndTime().millis)
            suggestEndViewTime else startTime
        tvEndTime?.text = HitchDateUtils.formatDateTimeWithRelativeDay(endTime.millis)
        tvStartTime?.text = HitchDateUtils.formatDateTimeWithRelativeDay(it.dateTime.millis)
    }

    /**
     * Cross-city labels follow which wheel is visible, so this must run again after every wheel
     * switch.
     */
    private fun updateViews() {
        //城内只确认出发时间，跨城区分最早/最晚出发时间
        tvConfirm?.text =
            if (isInCity) "确认出发时间" else (if (isSelectStartTime()) "确认最早出发时间" else "确认最晚出发时间")
    }

    /**
     * Lets the presenter read the trip type and taxi availability set on this dialog.
     */
    override fun isInCityOrder() = isInCity

    override fun showError(errorMessage: String?) {
        toast(errorMessage)
    }

    override fun isCityOpenTaxi() = taxiStartCityIsOpen

    /**
     * True until the start wheel's first callback has run.
     */
    private var startTimeFirstSel = true

    /**
     * 检测乘客行程时间冲突
     */
    fun checkConflictPaxJourney() {
        // The request waits until the lifecycle is resumed. It is skipped when startAddress is
        // null, and a missing cityCode is sent as an empty string.
        lifecycleScope.launchWhenResumed {
            startAddress?.let { startAddress ->
                val startPlanTime = HitchDateUtils.formatMillisWithPattern(startTime.millis)
                val endPlanTime = HitchDateUtils.formatMillisWithPattern(endTime.millis)
                presenter.checkConflictPaxJourney(startPlanTime, endPlanTime, startAddress.cityCode ?: "")
            }
        }
    }

    /**
     * 根据行程冲突检查结果更新子标题和确认按钮
     */
    override fun showConflictResult(hasConflict: Boolean, inteval: Int, conflictType: Int) {
        // Any conflict disables confirm. conflictType 1 shows a clickable row that leads to the
        // taxi publish page; 0 shows the banned hours; any other value shows the overlap message
        // with the interval.
        if (hasConflict) {
            tvSubTitle.makeVisible()
            if (conflictType == 1) {
                val size = DeviceUtil.sp2px(context, 13f)
                tvSubTitle.text = RichText.build(mutableListOf<RichText.Content>().apply {
                    // The banned-hours prefix appears only when both hours resolve to non-null.
                    if (forbidStart() != null && forbidEnd() != null) {
                        add(
                            RichText.Content(
                                "${forbidStart()}~${forbidEnd()}点不提供顺风车服务，",
                                "#373B3E",
                                size
                            )
                        )
                    }
                    add(
                        RichText.Content(
                            "推荐使用悦途打车",
                            "#0088FF",
                            size,
                            typeface = Typeface.DEFAULT_BOLD
                        )
                    )
                })

                ivArrow.makeVisible()
                llSubTitle.isEnabled = true
                llSubTitle.setOnClickListener {
                    runNoQuickClick {
                        // Every missing address field is sent as an empty string, so the target
                        // page always receives all keys.
                        val taxiPublishArg = TaxiPublishArg().apply {
                            startAddr = EcoAddrInfo().apply {
                                lon = this@HitchPassengerPublishDateTimeDialog.startAddress?.lon ?: ""
                                lat = this@HitchPassengerPublishDateTimeDialog.startAddress?.lat ?: ""
                                shortAddr =
                                    this@HitchPassengerPublishDateTimeDialog.startAddress?.shortAddress
                                        ?: ""
                                cityCode =
                                    this@HitchPassengerPublishDateTimeDialog.startAddress?.cityCode
                                        ?: ""
                                cityName =
                                    this@HitchPassengerPublishDateTimeDialog.startAddress?.cityName
                                        ?: ""
                            }
                            endAddr = EcoAddrInfo().apply {
                                lon = this@HitchPassengerPublishDateTimeDialog.endAddress?.lon ?: ""
                                lat = this@HitchPassengerPublishDateTimeDialog.endAddress?.lat ?: ""
                                shortAddr =
                                    this@HitchPassengerPublishDateTimeDialog.endAddress?.shortAddress
                                        ?: ""
                                cityCode =
                                    this@HitchPassengerPublishDateTimeDialog.endAddress?.cityCode
                                        ?: ""
                                cityName =
                                    this@HitchPassengerPublishDateTimeDialog.endAddress?.cityName
                                        ?: ""
                            }
                            adSource = "hitch_midnight"
                        }

                        // The JSON is serialised from the argument object, then URI-encoded as one
                        // query value.
                        val createPageJson = JsonUtils.toJson(taxiPublishArg)
                        // The JSON is URI-encoded, appended to the URI and parsed as an intent URI.
                        val uri = Intent.parseUri(
                            "demohitch://hitch.example/eco_pax_publish?publish_params=" + Uri.encode(createPageJson),
                            Intent.URI_INTENT_SCHEME
                        )
                        startActivity(uri)

                        //埋点
                        HitchUbt.trackClick(HitchClickUbtLogValues.getCLICK_MIDNIGHT_TO_ECOEXPRESS())
                    }
                }

                //埋点
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_MIDNIGHT_TO_ECOEXPRESS)

            } else {
                // Non-1 conflicts show red, non-clickable text with no arrow.
                llSubTitle.isEnabled = false
                tvSubTitle.setTextColor(ColorUtils.getColor(R.color.hitch_color_F95151))
                ivArrow.makeGone()
                if (conflictType == 0) {
                    if (forbidStart() != null && forbidEnd() != null) {
                        tvSubTitle.text = "${forbidStart()}~${forbidEnd()}点不提供顺风车服务"
                    }
                } else {
                    // inteval 0 means the times overlap directly; otherwise, for example 30, the
                    // text warns of a trip within 30 minutes on either side.
                    tvSubTitle.text =
                        if (inteval == 0) {
                            "当前时间段已存在行程，请避开重复时间哦"
                        } else {
                            "相邻${inteval}分钟内已存在行程，请避开重复时间哦"
                        }
                }
            }

            // The grey background and isEnabled = false together block confirm until a later check
            // finds no conflict.
            tvConfirm.setBackgroundResource(R.drawable.hitch_shape_solid_radius_8_b7b8bd)
            tvConfirm.isEnabled = false
        } else {
            // Subtitle priority without a conflict: the morning-rush notice, then the depot
            // estimate, then the generic advance-booking text.
            llSubTitle.isEnabled = false
            context?.let {   context ->
                tvSubTitle?.let { tvSubTitle ->
                    val content =
                    if (newTimeConfig?.hasMorningRush == true && (defaultMorningRecommendTime?.millis
                            ?: 0) > startTime.millis
                    ) {
                        tvSubTitle.setTextColor(ColorUtils.getColor(R.color.hitch_color_999999))
                        newTimeConfig?.contentText ?: "早高峰时段拥堵，给车主多一点时间，更易被接单哦！"
                    } else {
                        if (depot) {
                            // Rounds to whole kilometres: 2400 m gives 2; under 1000 m shows the
                            // less-than-one text.
                            val distanceText =
                                if (distance < 1000) "小于1" else (distance / 1000.0).roundToInt()
                                    .toString()
                            // Rounds to whole minutes: 130 s gives 2; under 60 s shows the
                            // less-than-one text.
                            val timeText =
                                if (duration >= 60) (duration / 60.0).roundToInt()
                                    .toString() else "小于1"
                            val size = DeviceUtil.sp2px(context, 13f)
                            //提示：行程预计X公里，耗时Y分钟，请合理预留时间
                            RichText.build(
                                mutableListOf<RichText.Content>().apply {
                                    add(
                                        RichText.Content(
                                            "行程预计",
                                            "#999999",
                                            size
                                        )
                                    )
                                    add(
                                        RichText.Content(
                                            "${distanceText}公里",
                                            "#0098FE",
                                            size
                                        )
                                    )
                                    add(
                                        RichText.Content(
                                            "，耗时",
                                            "#999999",
                                            size
                                        )
                                    )
                                    add(
                                        RichText.Content(
                                            "${timeText}分钟",
                                            "#0098FE",
                                            size
                                        )
                                    )
                                    add(
                                        RichText.Content(
                                            "，请合理预留时间",
                                            "#999999",
                                            size
                                        )
                                    )
                                }
                            )
                        } else {
                            // The rush and generic branches set the grey text colour; the depot
                            // branch relies on the colours carried by its rich-text pieces.
                            tvSubTitle.setTextColor(ColorUtils.getColor(R.color.hitch_color_999999))
                            "提前预约用车更优惠"
                        }
                    }
                    tvSubTitle.text = content
                }
            }

            // Restores the enabled look and state that a conflict result disables.
            tvConfirm.setBackgroundResource(R.drawable.hitch_order_console_button_bg)
            tvConfirm.isEnabled = true

            ivArrow.makeGone()
        }
    }

    var currentInitTime: String = ""

    var popType = 1  // 弹出类型

    /**
     * When a disable config exists, it alone decides: its ban hour counts only if disableFlag is
     * true, and otherwise the result is null. Without it, the main config hour is used, defaulting
     * to 1.
     */
    override fun forbidStart(): Int? {
        val time = disablePublishJourneyTimeConfig
        return if (time != null) {
            if (time.banStartHour != null && time.disableFlag == true) time.banStartHour else null
        } else {
            mainConfig?.receiveOrderConfig?.getForbidReceiveStartHour ?: 1
        }
    }

    /**
     * The +1 applies only on the main-config path: the default 3 becomes 4, so the text reads 1~4.
     */
    override fun forbidEnd(): Int? {
        val time = disablePublishJourneyTimeConfig
        return if (time != null) {
            if (time.banEndHour != null && time.disableFlag == true) time.banEndHour else null
        } else {
            (mainConfig?.receiveOrderConfig?.getForbidReceiveEndHour ?: 3) + 1
        }
    }

    /**
     * When non-null, this config overrides the main config's forbidden hours in forbidStart and
     * forbidEnd.
     */
    var disablePublishJourneyTimeConfig: DisablePublishJourneyTimeConfig? = null

    /**
     * Uses activity!!, so it is first read only while the dialog is attached.
     */
    private val mainConfig: MainConfigInfo? by lazy {
        MainConfigMgr.getCachedMainConfig(activity!!)
    }


    /**
     * When this is null, every bound and interval falls back to the fixed defaults in the getters.
     */
    private val timeConfig: PaxConfig? by lazy {
        mainConfig?.preOrderConfigInfo?.paxConfig
    }

    /**
     * Read only when lastChosenStartTime is also set; on its own it has no effect.
     */
    var lastChosenEndTime: DateTime? = null

}
