/*
 * Drives the passenger's departure-time dialog. It turns a chosen start time and a waiting window
 * into display text, clamps the wait, and decides the subtitle hint and whether the confirm button
 * can be pressed. Actions arrive through handleAction: start-time picks go to updateTimeDisplay
 * and wait steps go to adjustWaitTime, which then launches checkConflictPaxJourney. That check
 * first tests the plan against a configured no-service hour window. When hasCachedData() is true
 * it then asks HitchPassengerRepo for overlapping journeys, and every outcome except a failed or
 * empty response is rendered by updateRichTextTips. planStartMillis, planEndMillis, waitMinutes
 * and departNow are the shared state these methods read and rewrite, while the public config,
 * distance and city vars are read as they stand at call time.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.TimeComponentConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishDateTimeUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.event.HitchPaxPublishDateTimeUISingleEvent
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.ButtonState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishDateTimeUIState
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.userbundle.utils.hasCachedData
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.PaxConfig
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import kotlin.math.roundToInt

/**
 * 顺风车乘客发单时间选择ViewModel
 */
class HitchPaxPublishDateTimeViewModel(application: Application) : MVIAndroidViewModel<HitchPaxPublishDateTimeUIState, HitchPaxPublishDateTimeUIAction, HitchPaxPublishDateTimeUISingleEvent>(application) {

    /**
     * Last no-service window built by computeTimeRange during a conflict check, which
     * startTimeText and endTimeText format; it is null until a check runs, and whenever the ban
     * config is off or incomplete.
     */
    private var timeRange: Pair<DateTime, DateTime>? = null
    /**
     * Set to planStartMillis on the first updateTimeDisplay call only; later calls leave it
     * unchanged.
     */
    var lastSelectedMillis = 0L
    /**
     * True after a "depart now" pick (flag 1); with zero wait it switches the label to "今天 尽快出发"
     * in buildUiState, updateTimeDisplay and adjustWaitTime.
     */
    var departNow = false

    /**
     * 延迟初始化的主要配置信息
     */
    val mainConfigInfo: MainConfigInfo? by lazy {
        // Read once on first access; later changes to the cached main config are not seen by this
        // instance.
        MainConfigMgr.getCachedMainConfig(getApplication())
    }

    /**
     * 延迟初始化的预约配置
     */
    val paxConfig: PaxConfig? by lazy {
        // Null whenever any link of the chain is null, and getDefaultStartTime then falls back to
        // an offset of 0.
        mainConfigInfo?.preOrderConfigInfo?.paxConfig
    }

    /**
     * updateRichTextTips treats these as metres and seconds, dividing by 1000 and 60 to show
     * kilometres and minutes.
     */
    var journeyDistance = 0
    var journeyDuration = 0
    /**
     * Minutes added to the start to get the latest start; adjustWaitTime keeps it within 0 and the
     * cap, and buildUiState applies the same cap in place.
     */
    var waitMinutes = 0
    /**
     * When hasMorningRush is true, getDefaultStartTime uses its intervals and updateRichTextTips
     * may show the morning-rush hint.
     */
    var morningRushConfig: MorningRushTimeConfig? = null
    /**
     * Only consulted when disableFlag is true and both ban hours are set; otherwise no no-service
     * window exists.
     */
    var disablePublishConfig: DisablePublishJourneyTimeConfig? = null
    var departureAddress: HitchRouteAddress? = null
    var destinationAddress: HitchRouteAddress? = null
    var adjustedByUser: Boolean = false
    /**
     * Chooses the distance/duration subtitle over the booking hint when neither a conflict nor the
     * morning-rush hint applies.
     */
    var hasDistanceEstimate: Boolean = false
    /**
     * Threshold for the morning-rush hint; filled from getDefaultStartTime on first need and then
     * kept, so it does not move with the clock.
     */
    private var morningRushTime: DateTime? = null
    /**
     * Passed to HitchPassengerRepo.checkConflictPaxJourney alongside the formatted plan times.
     */
    var journeyId: String = "" // 行程id

    /**
     * popType and departureCity only feed tracking parameters in this class.
     */
    var popType: Int = 1 // 弹窗类型
    var timeRangeText: String = "" // 出发时间文本
    /**
     * Selects the config branch in getDefaultStartTime, the default wait cap (180 when true, 240
     * when false) and the cross_city tracking value.
     */
    var isCrossCity: Boolean = true // 是否跨城
    var departureCity: String = "" // 出发城市
    /**
     * Lets the first updateTimeDisplay call record lastSelectedMillis without sending a click
     * event.
     */
    var firstAdjust = true

    init {
        // Runs during construction, after the declarations above have taken their initial values,
        // so it sees morningRushConfig as it stands then; updateRichTextTips also fills
        // morningRushTime lazily.
        if (morningRushConfig?.hasMorningRush == true) {
            morningRushTime = getDefaultStartTime()
        }
    }

    /**
     * 开启城市个性化配置
     */
    var cityPersonalizedConfig: Boolean = false

    /**
     * 时间组件配置
     */
    var timeComponentConfig: TimeComponentConfig? = null

    /**
     * 计划开始时间
     */
    var planStartMillis: Long = 0L

    /**
     * 计划结束时间
     */
    var planEndMillis: Long = 0L


    /**
     * Empty string when no window has been computed.
     */
    private fun startTimeText(): String = timeRange?.first?.toString("HH:mm") ?: ""
    private fun endTimeText(): String {
        // Shows the window end five minutes early, so a 00:00–06:00 window reads 00:00~05:55.
        val endTime = timeRange?.second?.minusMinutes(5)
        return endTime?.toString("HH:mm") ?: ""
    }

    // ===== helper accessors / calculations =====
    private fun enabledBanStartHour(): Int? {
        // Both ban-hour helpers return null unless disableFlag is true, which makes
        // computeTimeRange report no window.
        val startHour = disablePublishConfig?.banStartHour
        return if (startHour != null && disablePublishConfig?.disableFlag == true) startHour else null
    }

    private fun enabledBanEndHour(): Int? {
        val endHour = disablePublishConfig?.banEndHour
        return if (endHour != null && disablePublishConfig?.disableFlag == true) endHour else null
    }

    private fun getDefaultStartTime(): DateTime {
        // Picks the minute offset. With a morning-rush interval configured it takes the larger of
        // that interval and the earliest-start value (interval 30 and earliest 45 give 45);
        // otherwise it takes the pax recommend interval, or 0.
        val base = if (isCrossCity) {
            if (morningRushConfig?.hasMorningRush == true && morningRushConfig?.innerMorningRushRecommendInterval != null) {
                val interval = morningRushConfig?.innerMorningRushRecommendInterval ?: 0
                val earliestStartTime = morningRushConfig?.innerCityEarliestStartTime ?: 0
                if (interval < earliestStartTime) {
                    morningRushConfig?.innerCityEarliestStartTime ?: 0
                } else {
                    morningRushConfig?.innerMorningRushRecommendInterval ?: 0
                }
            } else {
                paxConfig?.innerRecoStartPlanStartTimeInterval ?: 0
            }
        } else {
            if (morningRushConfig?.hasMorningRush == true && morningRushConfig?.crossMorningRushRecommendInterval != null) {
                val interval = morningRushConfig?.crossMorningRushRecommendInterval ?: 0
                val earliestStartTime = morningRushConfig?.crossCityEarliestStartTime ?: 0
                if (interval < earliestStartTime) {
                    morningRushConfig?.crossCityEarliestStartTime ?: 0
                } else {
                    morningRushConfig?.crossMorningRushRecommendInterval ?: 0
                }
            } else {
                paxConfig?.crossRecoStartPlanStartTimeInterval
                    ?: 0
            }
        }

        // With morning rush the offset is added to now rounded up to the next five-minute mark;
        // without it, the offset goes on getStartViewStartTime(), which already includes the
        // city's defaultStartTime.
        return if (morningRushConfig?.hasMorningRush == true) {
            // Minutes to the next multiple of five, always 1 to 5: at 10:23 it is 2 and at 10:25
            // it is 5, so the start never equals the current minute; seconds are kept.
            val more =
                if (DateTime().minuteOfHour % 5 == 0) 5 else 5 - DateTime().minuteOfHour % 5
            DateTime().plusMinutes(more + base)
        } else {
            getStartViewStartTime().plusMinutes(base)
        }
    }

    /**
     * Builds the no-service window from whole ban hours. When both times share a day of year, the
     * window sits on that day, moved to the next day once the hour of time is past the ban end
     * (ban 0–6 at 22:xx gives tomorrow 00:00–06:00). Otherwise it sits on endTime's day. Returns
     * null when no ban is configured.
     */
    private fun computeTimeRange(time: DateTime, endTime: DateTime): Pair<DateTime, DateTime>? {
        val start = enabledBanStartHour()
        val end = enabledBanEndHour()

        // 时间段配置缺失,当前时间点肯定可以发行程
        if (start == null || end == null) return null
        //是否在时间段内
        return if (time.dayOfYear == endTime.dayOfYear) {
            var timeStart = time.withHourOfDay(start).withMinuteOfHour(0)
            var timeEnd = time.withHourOfDay(end).withMinuteOfHour(0)
            // The comparison is strict, so during the ban end hour itself the window stays on
            // today.
            if (time.hourOfDay > end) {//当然时间超过隔天的开始时间
                timeStart =
                    time.plusDays(1).withHourOfDay(start).withMinuteOfHour(0)
                timeEnd = time.plusDays(1).withHourOfDay(end).withMinuteOfHour(0)
            }
            Pair(
                timeStart,
                timeEnd
            )
        } else {
            Pair(endTime.withHourOfDay(start).withMinuteOfHour(0), endTime.withHourOfDay(end).withMinuteOfHour(0))
        }
    }

    /**
     * Half-open test: a time equal to startTime counts as inside, while one equal to endTime does
     * not.
     */
    private fun isTimeInRange(
        userDateTime: DateTime,
        startTime: DateTime,
        endTime: DateTime
    ): Boolean {
        // 判断时间是否在指定日期的时间区间内
        return !userDateTime.isBefore(startTime) && userDateTime.isBefore(endTime)
    }

    /**
     * Now rounded up to the next five-minute mark plus the city's defaultStartTime minutes (0 when
     * unset); at 10:23 with a default of 30 it gives 10:55 with the current seconds.
     */
    fun getStartViewStartTime(): DateTime {
        val defaultInt = if (DateTime().minuteOfHour % 5 == 0) 5 else 5 - DateTime().minuteOfHour % 5
        return DateTime().plusMinutes(defaultInt + (timeComponentConfig?.cityPersonalizedConfig?.defaultStartTime ?: 0))
    }

    /**
     * Last bookable moment: 23:59:59.999 on the start view's day plus paxPublishMaxDay − 1 days
     * (15 by default, so 14 days later), and never earlier than that same day.
     */
    val maxStartTime: DateTime
        get() = getStartViewStartTime()
            .withTime(23, 59, 59, 999)
            .plusDays(((timeComponentConfig?.cityPersonalizedConfig?.paxPublishMaxDay ?: 15) - 1).coerceAtLeast(0))

    /**
     * 处理用户操作
     */
    protected fun handleUiAction(action: HitchPaxPublishDateTimeUIAction) {
        // Start-time picks only relabel the range; wait changes also rerun the conflict check.
        when (action) {
            is HitchPaxPublishDateTimeUIAction.PlanStartTimeUpdate -> {
                updateTimeDisplay(action.startTime, action.flag)
            }

            is HitchPaxPublishDateTimeUIAction.WaitTimeUpdate -> {
                adjustWaitTime(action.changeTime)
            }
        }
    }

    override fun handleAction(action: HitchPaxPublishDateTimeUIAction) {
        handleUiAction(action)
    }

    /**
     * Built from whatever planStartMillis, waitMinutes, departNow and configs hold when this is
     * invoked.
     */
    override fun createInitialUiState(): HitchPaxPublishDateTimeUIState = buildUiState()

    /**
     * 构建初始UI状态
     */
    fun buildUiState(): HitchPaxPublishDateTimeUIState {
        val more =
            if (DateTime().minuteOfHour % 5 == 0) 5 else 5 - DateTime().minuteOfHour % 5
        // Start used when departNow is set: now rounded up, without the city default offset.
        val defaultStart = DateTime().plusMinutes(more).millis
        // planStartMillis为0时按默认出发间隔计算
        val effStartMillis = if (planStartMillis != 0L) planStartMillis else DateTime()
            .plusMinutes(
                more + (timeComponentConfig?.cityPersonalizedConfig?.defaultStartTime ?: 0)
            ).millis
        // departNow overrides any stored planStartMillis, and a zero planStartMillis falls back to
        // now rounded up plus defaultStartTime; neither result is written back to planStartMillis.
        val effStart = if (departNow) defaultStart else effStartMillis
        val waitMax = timeComponentConfig?.cityPersonalizedConfig?.waitingTimeStepSize
            ?: if (isCrossCity) 180 else 240
        // Only the upper bound is applied here; a negative wait keeps its value and is labelled as
        // 0 minutes.
        if (waitMinutes > waitMax) {
            waitMinutes = waitMax
        }
        val waitText = if (waitMinutes >= 0) {
            "愿等${HitchDateUtils.formatDurationCompact(waitMinutes)}"
        } else {
            "愿等0分钟"
        }
        // Latest start is the effective start plus the wait; for example, 08:00 with 45 minutes
        // gives 08:45.
        val endStartMillis = DateTime(effStart).plusMinutes(waitMinutes).millis
        val timeRange = if (departNow && waitMinutes == 0) {
            "今天 尽快出发"
        } else {
            val timeFormatRangeStart = HitchDateUtils.formatTimeOfDayLabel(
                "$effStart"
            )
            var timeFormatRangeEnd = HitchDateUtils.formatTimeOfDayLabel(
                "$endStartMillis"
            )
            // sameTime is decided on the full labels before the end label is shortened, so a zero
            // wait yields a single "… 出发" label.
            val sameTime = timeFormatRangeStart == timeFormatRangeEnd
            // On the same day only the last five characters of the end label are kept, while the
            // start label stays in full; a label of five or fewer characters leaves the end empty.
            if (HitchDateUtils.isSameDayByMillis(effStart, endStartMillis)) {
                timeFormatRangeEnd = if(timeFormatRangeEnd.length-5>0) {
                    timeFormatRangeEnd.substring(timeFormatRangeEnd.length-5, timeFormatRangeEnd.length)
                } else {
                    ""
                }
            }
            if (sameTime) "$timeFormatRangeStart 出发" else "$timeFormatRangeStart-$timeFormatRangeEnd 出发"
        }
        // Stored on the instance as well as in the returned state.
        this.timeRangeText = timeRange
        // The subtitle starts as the booking hint and the button as clickable; later conflict
        // checks replace both through updateRichTextTips.
        return HitchPaxPublishDateTimeUIState(
            title = if (timeComponentConfig?.mainTitle.isNullOrEmpty()) "请选择出发时间" else timeComponentConfig!!.mainTitle!!,
            subTitle = RichTextEntity(richTextDetailList = listOf(
                RichTextDetail(
                    text = "提前预约用车更优惠",
                    textColor = "#879099",
                    textFontSize = 13F
                )
            )),
            subTitleArrow = false,
            subTitleState = false,
            earliestPlanStartTime = effStart,
            latestPlanStartTime = endStartMillis,
            planStartTime = timeRange,
            buttonTitle = "确认出发时间",
            waitMinutesString = waitText,
            waitMinutes = waitMinutes,
            addButtonIsClick = true,
            buttonState = ButtonState.CLICKABLE.type
        )
    }

    /**
     * 检验行程
     */
    fun checkConflictPaxJourney() {
        // The coroutine reads planStartMillis and planEndMillis when it runs, not when it is
        // launched.
        viewModelScope.launch {
            //是否和别的行程冲突
            var  isConflicted = false
            // Both plan bounds are formatted and reparsed with HitchDateUtils; the parsed values
            // feed the ban-window test and the strings go to the repository.
            val startTimeStr = HitchDateUtils.formatMillisWithPattern(planStartMillis)//开始时间
            val endTimeStr = HitchDateUtils.formatMillisWithPattern(planEndMillis)//结束时间
            val time = HitchDateUtils.parseTodayTime(startTimeStr)//拟定的出发时间
            val endTime = HitchDateUtils.parseTodayTime(endTimeStr)//拟定的最晚出发时间

            // Stored in the field so the tip text formats the same window.
            timeRange = computeTimeRange(time, endTime)
            val startTimeNow = timeRange?.first
            val endTimeNow = timeRange?.second
            // Only the start and the latest start are tested; the plan counts as banned when
            // either lies inside the window.
            val isInRange = startTimeNow != null && endTimeNow != null&&
                    (isTimeInRange(time, startTimeNow, endTimeNow) || isTimeInRange(
                        endTime,
                        startTimeNow,
                        endTimeNow
                    ))
            // A ban hit takes precedence over the server check. The tip is type 1 (recommend taxi)
            // for cross-city plans with cityPersonalizedConfig on, and type 0 otherwise, always
            // with interval -1.
            if(isInRange) {
                isConflicted = true
                if(isCrossCity&&cityPersonalizedConfig){
                    updateRichTextTips(isConflicted, -1, 1)
                }else{
                    updateRichTextTips(isConflicted, -1, 0)
                }
            }else if (!hasCachedData()) {
                updateRichTextTips(isConflicted, -1, 2)
            }else{
                val response = HitchPassengerRepo.checkConflictPaxJourney(startTimeStr, endTimeStr, journeyId)
                // A failed response or null data leaves the subtitle and button as they were.
                if (response.isSuccess) {
                    val data = response.data
                    if (data != null) {
                        val startTime = HitchDateUtils.parseTodayTime(startTimeStr)//拟定的出发时间
                        val lastEndTime = HitchDateUtils.parseTodayTime(endTimeStr)//拟定的最晚出发时间
                        for (journey in data.conflictPaxJourneyList) {
                            val journeyStartDateTime = DateTime(journey.startTime)//已发行程的开始时间
                            val journeyEndDateTime = DateTime(journey.endTime)//已发行程的晚开始时间

                            // A journey starting at or after the plan start conflicts when its
                            // start minus interval is not after the plan's latest start. With plan
                            // 08:00–08:30, interval 30 and a journey at 08:50, 08:20 is not after
                            // 08:30, so it conflicts.
                            if (journeyStartDateTime.millis >= startTime.millis) {//已发行程的开始时间在拟定的出发时间之后
                                // 已发行程开始时间减去行程间隔时间后不能早于拟定的最晚出发时间
                                if (journeyStartDateTime.millis <= lastEndTime.millis || !journeyStartDateTime.minusMinutes(data.interval).isAfter(lastEndTime)) {
                                    isConflicted = true
                                    // The first conflicting journey ends the scan.
                                    break
                                }
                            } else {
                                //已发行程的最晚开始时间在拟定的出发时间之后,或者加上行程间隔时间后不在拟定的出发时间之前
                                if (journeyEndDateTime.millis >= startTime.millis || !journeyEndDateTime.plusMinutes(data.interval).isBefore(startTime)) {
                                    // An earlier journey conflicts when its latest start plus
                                    // interval is not before the plan start; a journey ending at
                                    // 07:40 with interval 30 reaches 08:10, which is not before
                                    // 08:00.
                                    isConflicted = true
                                    break
                                }
                            }
                        }
                        // Type 2 with the server interval: an interval of 0 gives the plain
                        // overlap message, and any other value gives the "相邻N分钟" one.
                        updateRichTextTips(isConflicted, data.interval, 2)
                    }
                }
            }
        }
    }

    /**
     * 更新时间显示
     */
    private fun updateTimeDisplay(startTime: DateTime, flag: Int) {
        // Does nothing unless the current state is this dialog's state type.
        val currentState = uiState.value as? HitchPaxPublishDateTimeUIState ?: return
        // The wait comes from the state, which buildUiState and adjustWaitTime set equal to the
        // waitMinutes field.
        val endTime = startTime.plusMinutes(currentState.waitMinutes)
        var text: String
        // flag 1 means depart now: the passed startTime is ignored and the start becomes now
        // rounded up to the next five-minute mark, without the city default offset.
        if (flag == 1) {
            this.departNow = true
            val more =
                if (DateTime().minuteOfHour % 5 == 0) 5 else 5 - DateTime().minuteOfHour % 5
            val effStart = DateTime().plusMinutes(more)
            val endStartMillis = effStart.plusMinutes(currentState.waitMinutes)
            this.planStartMillis = effStart.millis
            this.planEndMillis = endStartMillis.millis
            // With zero wait the label becomes "今天 尽快出发" instead of a range.
            if (waitMinutes == 0) {
                text = "今天 尽快出发"
            } else {
                val timeFormatRangeStart = HitchDateUtils.formatTimeOfDayLabel(
                    "${effStart.millis}"
                )
                var timeFormatRangeEnd = HitchDateUtils.formatTimeOfDayLabel(
                    "${endStartMillis.millis}"
                )
                val sameTime = timeFormatRangeStart == timeFormatRangeEnd
                if (HitchDateUtils.isSameDayByMillis(effStart.millis, endStartMillis.millis)) {
                    timeFormatRangeEnd = if(timeFormatRangeEnd.length-5>0) {
                        timeFormatRangeEnd.substring(timeFormatRangeEnd.length-5, timeFormatRangeEnd.length)
                    } else {
                        ""
                    }
                }
                text =
                    if (sameTime) "$timeFormatRangeStart 出发" else "$timeFormatRangeStart-$timeFormatRangeEnd 出发"
            }
        } else {
            // Any other flag takes startTime as given and sets the end to it plus the wait.
            this.departNow = false
            this.planStartMillis = startTime.millis
            this.planEndMillis = endTime.millis
            val timeFormatRangeStart = HitchDateUtils.formatTimeOfDayLabel(
                "${startTime.millis}"
            )
            var timeFormatRangeEnd = HitchDateUtils.formatTimeOfDayLabel(
                "${endTime.millis}"
            )
            val sameTime = timeFormatRangeStart == timeFormatRangeEnd
            if (HitchDateUtils.isSameDayByMillis(startTime.millis, endTime.millis)) {
                timeFormatRangeEnd = if(timeFormatRangeEnd.length-5>0) {
                    timeFormatRangeEnd.substring(timeFormatRangeEnd.length-5, timeFormatRangeEnd.length)
                } else {
                    ""
                }
            }
            text =
                if (sameTime) "$timeFormatRangeStart 出发" else "$timeFormatRangeStart-$timeFormatRangeEnd 出发"
        }

        this.timeRangeText = text
        // The first call only records the selection; each later call sends
        // CLICK_CREATE_JOURNEY_ADJUST_EARLY_TIME with time_choose_type 2.
        if (this.firstAdjust) {
            this.lastSelectedMillis = planStartMillis
            this.firstAdjust = false
        } else {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_ADJUST_EARLY_TIME,
                Pair("selectedTime", HitchDateUtils.formatMillisWithPattern(startTime.millis)),
                Pair("pop_type", popType.toString()),
                Pair("dep_city", departureCity),
                Pair("cross_city", (if (isCrossCity) "1" else "2")),
                Pair("journey_distance", journeyDistance.toString()),
                Pair("time_choose_type", "2")
            )
        }
        // Only the label changes here; the subtitle, button and earliest/latest fields keep their
        // values, and no conflict check is started.
        val newState = currentState.copy(
            planStartTime = text
        )
        setUiState(newState)
    }


    private fun adjustWaitTime(changeTime: Int) {
        val currentState = uiState.value as? HitchPaxPublishDateTimeUIState ?: return
        val cfg = timeComponentConfig?.cityPersonalizedConfig
        // Fallback cap of 180 minutes cross-city and 240 otherwise, the same values buildUiState
        // uses.
        val default = if (isCrossCity) 3 * 60 else 4 * 60
        val maxWaitTime = cfg?.waitingTimeStepSize ?: default
        val proposed = waitMinutes + changeTime
        // Clamps to the range 0 to max: wait 170 with step +30 and a 180 cap gives 180, and wait
        // 10 with step −30 gives 0.
        val calculatedWaitTime = when {
            proposed < 0 -> 0
            proposed > maxWaitTime -> maxWaitTime
            else -> proposed
        }
        val newWaitText = "愿等${HitchDateUtils.formatDurationCompact(calculatedWaitTime)}"
        this.waitMinutes = calculatedWaitTime

        // Only the end moves; the start stays at planStartMillis.
        val effStart = DateTime(planStartMillis).plusMinutes(waitMinutes).millis
        this.planEndMillis = effStart
        val timeFormatRangeStart = HitchDateUtils.formatTimeOfDayLabel(
            "$planStartMillis"
        )
        var timeFormatRangeEnd = HitchDateUtils.formatTimeOfDayLabel("$effStart")
        val sameTime = timeFormatRangeStart == timeFormatRangeEnd
        if (HitchDateUtils.isSameDayByMillis(planStartMillis, effStart)) {
            timeFormatRangeEnd = if(timeFormatRangeEnd.length-5>0) {
                timeFormatRangeEnd.substring(timeFormatRangeEnd.length-5, timeFormatRangeEnd.length)
            } else {
                ""
            }
        }
        var text =
            if (sameTime) "$timeFormatRangeStart 出发" else "$timeFormatRangeStart-$timeFormatRangeEnd 出发"
        // A zero wait with departNow replaces the range with the depart-now label.
        if (calculatedWaitTime == 0 && departNow) {
            text = "今天 尽快出发"
        }
        this.timeRangeText = text
        // The state is set before the conflict check, which may then overwrite the subtitle and
        // button.
        val newState = currentState.copy(waitMinutesString = newWaitText, waitMinutes = calculatedWaitTime, planStartTime = text)
        setUiState(newState)
        val newCrossCity = "1"
        // Every wait change reruns the conflict check, including one that the clamp turned into no
        // change.
        checkConflictPaxJourney()
        // A zero step is logged as a reduce click.
        if (changeTime > 0) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_HITCH_ADD_WAIT_TIME,
                Pair("pop_type", popType.toString()),
                Pair("dep_city", departureCity),
                Pair("cross_city", (if (!isCrossCity) "2" else newCrossCity)),
                Pair("journey_distance", journeyDistance.toString())
            )
        } else {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_HITCH_REDUCE_WAIT_TIME,
                Pair("pop_type", popType.toString()),
                Pair("dep_city", departureCity),
                Pair("cross_city", (if (!isCrossCity) "2" else newCrossCity)),
                Pair("journey_distance", journeyDistance.toString())
            )
        }
    }

    // 根据冲突结果更新副标题提示和按钮状态
    private fun updateRichTextTips(isConflicted: Boolean, interval: Int, type: Int) {
        // Reads the SYSTEM_CODE_KEY entry from the app's manifest meta-data; the value "sfc2"
        // drops the taxi recommendation from type 1 tips.
        val channel = MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY")
        val subTitle: RichTextEntity
        val showBanCountDownLayout: Boolean
        val isErrorState: Boolean
        val newButtonState: Int
        // Type 0 is the plain ban tip, type 1 the ban tip with a taxi recommendation, and type 2 a
        // journey conflict that uses interval; types 0 and 1 are matched before interval is looked
        // at.
        if (isConflicted) {
            // 仅在推荐打车时展示
            isErrorState = type == 1 && channel != "sfc2"
            // The subtitle arrow and error styling appear only for a type 1 tip outside the "sfc2"
            // channel.
            showBanCountDownLayout = isErrorState
            when {
                type == 1 -> {
                    if (channel != "sfc2") {
                        // Window text comes from the stored timeRange, for example
                        // "00:00~05:55不提供顺风车服务，".
                        val restrictedText =
                            "${startTimeText()}~${endTimeText()}不提供顺风车服务，"
                        val subTitleList = listOf(
                            RichTextDetail(text = restrictedText, textColor = "#373B3E", textFontSize = 13F),
                            RichTextDetail(text = "推荐哈啰打车", textColor = "#0088FF", textFontSize = 13F, textFontWeight = "bold")
                        )
                        subTitle = RichTextEntity(richTextDetailList = subTitleList)
                    } else {
                        val restrictedText =
                            "${startTimeText()}~${endTimeText()}不提供顺风车服务"
                        val subTitleList = listOf(
                            RichTextDetail(text = restrictedText, textColor = "#373B3E", textFontSize = 13F)
                        )
                        subTitle = RichTextEntity(richTextDetailList = subTitleList)
                    }
                }

                type == 0 -> {
                    val restrictedText = "${startTimeText()}~${endTimeText()}不提供顺风车服务"
                    val subTitleList = listOf(
                        RichTextDetail(text = restrictedText, textColor = "#F95151", textFontSize = 13F)
                    )
                    subTitle = RichTextEntity(richTextDetailList = subTitleList)
                }

                interval == 0 -> {
                    val subTitleList = listOf(
                        RichTextDetail(text = "当前时间段已存在行程，请避开重复时间哦", textColor = "#F95151", textFontSize = 13F)
                    )
                    subTitle = RichTextEntity(richTextDetailList = subTitleList)
                }

                else -> {
                    val errorText = "相邻${interval}分钟内已存在行程，请避开重复时间哦"
                    val subTitleList = listOf(
                        RichTextDetail(text = errorText, textColor = "#F95151", textFontSize = 13F)
                    )
                    subTitle = RichTextEntity(richTextDetailList = subTitleList)
                }
            }
            // Any conflict disables the confirm button and logs an exposure with error_type 1 for
            // ban tips and 2 for journey conflicts.
            newButtonState = ButtonState.UNCLICKABLE.type
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_CHOOSE_TIME_ERROR,
                Pair("pop_type", popType.toString()),
                Pair("error_type", if ((type == 0 || type == 1)) "1" else "2"),
            )
        } else {
            isErrorState = false
            showBanCountDownLayout = false
            if (morningRushConfig != null && morningRushConfig?.hasMorningRush == true) {
                // The morning-rush hint shows when the planned start is earlier than morningRushTime
                // (date and time), which is taken from the default start time when first needed.
                if (morningRushTime == null) morningRushTime = getDefaultStartTime()
                val isMorning = (morningRushTime?.millis ?: 0) > planStartMillis
                if (isMorning) {
                    val content =
                        morningRushConfig?.contentText ?: "早高峰时段拥堵，给车主多一点时间，更易被接单哦！"
                    val subTitleList = listOf(
                        RichTextDetail(text = content, textColor = "#999999", textFontSize = 13F),
                    )
                    subTitle = RichTextEntity(richTextDetailList = subTitleList)
                } else {
                    // Distance and duration are rounded: 12400 m shows 12公里, 150 s shows 3分钟 (2.5
                    // rounds up), and values below 1000 m or 60 s read 小于1.
                    if (hasDistanceEstimate) {
                        var distanceText = "小于1"
                        var timeText = "小于1"
                        if (journeyDistance >= 1000) {
                            distanceText = (journeyDistance / 1000.0).roundToInt().toString()
                        }
                        if (journeyDuration >= 60) {
                            timeText = (journeyDuration / 60.0).roundToInt().toString()
                        }
                        distanceText += "公里"
                        timeText += "分钟"
                        val subTitleList = listOf(
                            RichTextDetail(text = "行程预计", textColor = "#999999", textFontSize = 13F),
                            RichTextDetail(text = distanceText, textColor = "#0098FE", textFontSize = 13F),
                            RichTextDetail(text = "，耗时", textColor = "#999999", textFontSize = 13F),
                            RichTextDetail(text = timeText, textColor = "#0098FE", textFontSize = 13F),
                            RichTextDetail(text = "，请合理预留时间", textColor = "#999999", textFontSize = 13F)
                        )
                        subTitle = RichTextEntity(richTextDetailList = subTitleList)
                    } else {
                        val subTitleList =
                            listOf(RichTextDetail(text = "提前预约用车更优惠", textColor = "#999999", textFontSize = 13F))
                        subTitle = RichTextEntity(richTextDetailList = subTitleList)
                    }
                }
            } else {
                // Same estimate or booking hint as the branch above, used when no morning-rush
                // config applies.
                if (hasDistanceEstimate) {
                    var distanceText = "小于1"
                    var timeText = "小于1"
                    if (journeyDistance >= 1000) {
                        distanceText = (journeyDistance / 1000.0).roundToInt().toString()
                    }
                    if (journeyDuration >= 60) {
                        timeText = (journeyDuration / 60.0).roundToInt().toString()
                    }
                    distanceText += "公里"
                    timeText += "分钟"
                    val subTitleList = listOf(
                        RichTextDetail(text = "行程预计", textColor = "#999999", textFontSize = 13F),
                        RichTextDetail(text = distanceText, textColor = "#0098FE", textFontSize = 13F),
                        RichTextDetail(text = "，耗时", textColor = "#999999", textFontSize = 13F),
                        RichTextDetail(text = timeText, textColor = "#0098FE", textFontSize = 13F),
                        RichTextDetail(text = "，请合理预留时间", textColor = "#999999", textFontSize = 13F)
                    )
                    subTitle = RichTextEntity(richTextDetailList = subTitleList)
                } else {
                    val subTitleList =
                        listOf(RichTextDetail(text = "提前预约用车更优惠", textColor = "#999999", textFontSize = 13F))
                    subTitle = RichTextEntity(richTextDetailList = subTitleList)
                }
            }
            // No conflict re-enables the button.
            newButtonState = ButtonState.CLICKABLE.type
        }
        // Returns without touching the state if it is not this dialog's state type; the exposure
        // event above is still sent.
        val current = uiState.value as? HitchPaxPublishDateTimeUIState ?: return
        val newState = current.copy(
            subTitle = subTitle,
            subTitleArrow = showBanCountDownLayout,
            subTitleState = isErrorState,
            buttonState = newButtonState,
        )
        setUiState(newState)
    }

    /**
     * Named forms of the tip types (0, 1, 2) passed to updateRichTextTips and of the cross_city
     * and error_type tracking values, which the methods above write as literals.
     */
    companion object {
        const val TIP_TYPE_BAN = 0
        const val TIP_TYPE_BAN_RECOMMEND_TAXI = 1
        const val TIP_TYPE_CONFLICT = 2
        const val CROSS_CITY = "1"
        const val NOT_CROSS_CITY = "2"
        const val ERROR_TYPE_BAN = "1"
        const val ERROR_TYPE_CONFLICT = "2"
    }

}
