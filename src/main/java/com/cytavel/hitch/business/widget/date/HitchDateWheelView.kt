/*
 * A three-column day, hour and minute picker built on LinearLayout, with one HitchWheelView per
 * column inflated from a layout. setData precomputes hour and minute lists into maps keyed by the
 * companion constants, fills the day wheel, and registers listeners that chain the wheels: a day
 * selection rebuilds the hour wheel and forces an hour selection, which rebuilds the minute wheel
 * and forces a minute selection, which writes the shared Time and invokes callback.
 * moveWheelAction, isDraggedHourByUser and showLatestDate decide whether repositioning follows
 * selectedDateTime or the user's previous picks. updateSelectedTime reads dayData, so setData must
 * run first.
 */
package com.cytavel.hitch.business.widget.date

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.date.adapter.WheelArrayAdapter
import com.cytavel.hitch.business.widget.date.interfaces.DaySelectedStrategy
import com.cytavel.hitch.business.widget.date.interfaces.HourSelectedStrategy
import com.cytavel.hitch.business.widget.date.interfaces.MinuteSelectedStrategy
import com.cytavel.hitch.business.widget.date.model.DateWheelData
import com.cytavel.hitch.business.widget.date.model.Day
import com.cytavel.hitch.business.widget.date.model.Hour
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.widget.wheelview.view.HitchWheelView
import org.joda.time.DateTime
import org.joda.time.MutableDateTime
import kotlin.math.max

class HitchDateWheelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(
    context, attrs, defStyleAttr
) {
    companion object {
        /**
         * MOVE_DAY_WHEEL and MOVE_HOUR_WHEEL are the values of moveWheelAction; 0 means no wheel
         * has been touched since the last setData or updateSelectedTime.
         */
        private const val MOVE_DAY_WHEEL = 1
        /**
         * These DATA_ keys index hourDataMap and minuteDataMap, which are filled by generateHours
         * and generateMinutes.
         */
        private const val DATA_EMPTY_MINUTE = "data_empty_minute"
        private const val DATA_NORMAL_MINUTE = "data_normal_minute"
        private const val DATA_START_MINUTE = "data_start_minute" //开始时间分钟项
        private const val DATA_END_MINUTE = "data_end_minute" //结束时间分钟项
        private const val DATA_NORMAL_HOUR = "data_normal_hour" // 正常的时间项
        private const val DATA_START_HOUR = "data_start_hour" //开始时间项
        private const val DATA_END_HOUR = "data_end_hour" //结束时间项
        private const val DATA_NOW_HOUR = "data_now_hour"  //当前时间项
        private const val MOVE_HOUR_WHEEL = 2
        /**
         * FLAG_NORMAL and FLAG_NOW mark Day, Hour and Time entries and selectedFlag; FLAG_NOW
         * entries get the "现在" and "今天" texts and an empty minute column.
         */
        const val FLAG_NORMAL = 0 //普通时间
        const val FLAG_NOW = 1  //当前时间
    }

    /**
     * A single instance, the time field, is reused: the strategies write into it and callback
     * receives that same object on every minute selection.
     */
    data class Time(var dateTime: MutableDateTime = MutableDateTime(), var flag: Int = FLAG_NORMAL)

    /**
     * 滚轮进行的动作,是滑动的小时还是天
     */
    private var moveWheelAction = 0

    /**
     * 用户是否拖动过小时滚轮
     */
    private var isDraggedHourByUser = false

    /**
     * 为true时，分钟定位到当前时间
     */
    private var showLatestDate = false

    /**
     * Set by setData; when it is FLAG_NOW and supportToday is true, the day and hour wheels start
     * at index 0 and the minute wheel shows only the blank entry.
     */
    private var selectedFlag = FLAG_NORMAL

    /**
     * Minutes handed to checkDiffDayTime for the start time, which moves the start only when the
     * shift lands on another day of year; with 20, a start of 23:50 becomes 00:10 the next day,
     * but 10:00 stays 10:00.
     */
    var startTimeInterval = 0

    /**
     * 暂时记录用户滑动的小时
     */
    private var userTempSelectedHour: Hour? = null

    /**
     * Each adapter is created once and reused; later updates replace its items with setItems and
     * assign it to its wheel again.
     */
    private val dayAdapter by lazy(LazyThreadSafetyMode.NONE) { WheelArrayAdapter<String>(ArrayList()) }
    private val hourAdapter by lazy(LazyThreadSafetyMode.NONE) { WheelArrayAdapter<String>(ArrayList()) }
    private val minuteAdapter by lazy(LazyThreadSafetyMode.NONE) { WheelArrayAdapter<String>(ArrayList()) }

    /**
     * These lists back the wheels as currently shown, and every index reported by a wheel is
     * resolved against them; hourData is replaced inside getHourAdapterData.
     */
    private var dayData: List<Day> = ArrayList()
    private var hourData: List<Hour> = ArrayList()
    private var minuteData: List<Int> = ArrayList()

    /**
     * When set, these formatters replace the built-in texts for days, hours and minutes.
     */
    var dayformater: ((day: Day) -> String)? = null
    var hourformater: ((hour: Hour) -> String)? = null
    var minuteformater: ((min: Int) -> String)? = null

    /**
     * The target time used while no wheel has been touched; it is adjusted in setData and replaced
     * by updateSelectedTime.
     */
    private var selectedDateTime = DateTime()

    var callback: ((time: Time) -> Unit)? = null
    /**
     * The strategies copy the selected day, hour and minute into the shared time object.
     */
    private val dayStrategy by lazy { DaySelectedStrategy() }
    private val hourStrategy by lazy { HourSelectedStrategy() }
    private val minuteStrategy by lazy { MinuteSelectedStrategy() }

    private var time: Time = Time()

    /**
     * 支持具体小时/分钟的模型列表,一次性加载所有天的数据
     */
    var hourDataMap: HashMap<String, List<Hour>> = HashMap()
    /**
     * Keyed by the DATA_*_MINUTE constants and rebuilt on every setData call.
     */
    var minuteDataMap: HashMap<String, List<Int>> = HashMap()

    /**
     * 支持选择当天
     */
    var supportToday = true

    /**
     * Changes the hour fallback when the previous hour is missing, and lets the old minute list be
     * kept when switching hours.
     */
    var supportAutoSelectFlowNow = false

    /**
     * 选择当天时的文本
     */
    var supportTodayText = "现在"

    /**
     * 支持显示星期
     */
    var supportWeek = true

    /**
     * 分钟步进值，超出1..59时为5
     */
    var minuteStep = 5
        set(value) {
            // Out-of-range values fall back to 5, so 0 and 60 both give 5 while 15 is kept; the
            // value is only read when lists are generated, and by the minute lookups that use it.
            field = if (value in 1..59) {
                value
            } else {
                5
            }
        }

    /**
     * 默认选中的小时，超出0..23时为8
     */
    var defaultSelectedHour = 8
        set(value) {
            // Used by findSelectedHourIndex when the target hour is not in the list; 24 or -1 give
            // 8.
            field = if (value in 0..23) {
                value
            } else {
                8
            }
        }

    /**
     * 一屏展示的item个数
     */
    var itemsVisibleCount = 5
        set(value) {
            // Reapplies the whole default style to all three wheels, which also resets center text
            // size to 17f and line spacing to 2f, undoing earlier calls to setTextSizeCenter or
            // setLineSpacingMultiplier.
            field = value
            initStyle()
        }

    init {
        // The layout is attached to this view, so findViewById can find the three wheels; this
        // must happen before initStyle.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_date_wheel, this, true)
        initStyle()
    }


    /**
     * 生成开始日期、结束日期、普通日期以及“现在”对应的小时数据
     */
    private fun generateHours(startTime: DateTime, endTime: DateTime) {
        // The three lists differ only in the numeric argument passed to DateWheelData and are
        // stored under the start, end and normal keys. The now list holds a single Hour(FLAG_NOW,
        // -1), so a now day offers just the supportTodayText entry.
        hourDataMap[DATA_START_HOUR] =
            DateWheelData.generateTimeHoursData(startTime, endTime, 1, supportToday, minuteStep)
        hourDataMap[DATA_END_HOUR] =
            DateWheelData.generateTimeHoursData(startTime, endTime, 3, supportToday, minuteStep)
        hourDataMap[DATA_NORMAL_HOUR] =
            DateWheelData.generateTimeHoursData(startTime, endTime, 2, supportToday, minuteStep)
        hourDataMap[DATA_NOW_HOUR] = mutableListOf(Hour(FLAG_NOW, -1))
    }

    /**
     * 生成空分钟项以及开始、普通、结束时间对应的分钟数据
     */
    private fun generateMinutes(startTime: DateTime, endTime: DateTime) {
        // The single -1 entry is shown as an empty string by getMinuteAdapterData.
        minuteDataMap[DATA_EMPTY_MINUTE] = mutableListOf(-1)
        minuteDataMap[DATA_START_MINUTE] =
            DateWheelData.generateTimeMinutesData(startTime, endTime, 1, minuteStep)
        minuteDataMap[DATA_NORMAL_MINUTE] =
            DateWheelData.generateTimeMinutesData(startTime, endTime, 2, minuteStep)
        minuteDataMap[DATA_END_MINUTE] =
            DateWheelData.generateTimeMinutesData(startTime, endTime, 3, minuteStep)
    }

    /**
     * 获取当前天格式数据
     */
    private fun getCurrentDayIndex(
        data: List<Day>,
        startYear: Int,
        endYear: Int,
        currentDay: DateTime,
    ): Int {
        // Days are matched only by dayOfYear, and the first match wins; a year outside the range,
        // or no match, gives 0 because indexOf(null) is -1 and max raises it to 0.
        if (currentDay.year !in startYear..endYear) {
            return 0
        }
        return max(
            data.indexOf(data.find { it.dateTime.dayOfYear == currentDay.dayOfYear }), 0
        )
    }

    /**
     * 获取日期显示汉字
     */
    private fun getDayAdapterData(data: List<Day>): List<String> {
        return ArrayList<String>().apply {
            data.forEach { day ->
                //使用自定义formater
                val dayName = dayformater?.invoke(day) ?: run {
                    //内部默认逻辑
                    when {
                        // Default texts are used only when dayformater is null.
                        day.flag == FLAG_NOW || HitchDateUtils.isToday(day.dateTime) -> {
                            "今天"
                        }
                        HitchDateUtils.isYesterday(day.dateTime) -> {
                            "明天"
                        }
                        else -> {
                            (context.resources.getStringArray(
                                R.array.hitchSelectDate
                            )[day.dateTime.dayOfWeek - 1] ?: "").let {
                                "${day.dateTime.toString("M月d日")}${if (supportWeek) " $it" else ""}"
                            }
                        }
                    }
                }
                add(dayName)
            }
        }
    }

    /**
     * 获取小时汉字/数字文字
     */
    private fun getHourAdapterData(day: Day, start: DateTime, end: DateTime): List<String> {
        //注意，有些item为空，需显式指定类型
        val curDayhourDatas: List<Hour> = if (day.flag == FLAG_NOW && supportToday) {
            // The now list is used only for a FLAG_NOW day while supportToday is on. Otherwise
            // year and day of year are compared with start first, so if start and end fall on the
            // same day the start list wins.
            hourDataMap[DATA_NOW_HOUR] ?: ArrayList()
        } else when {
            //开始日期
            day.dateTime.year == start.year && day.dateTime.dayOfYear == start.dayOfYear -> {
                hourDataMap[DATA_START_HOUR] ?: ArrayList()
            }
            //最后日期
            day.dateTime.year == end.year && day.dateTime.dayOfYear == end.dayOfYear -> {
                hourDataMap[DATA_END_HOUR] ?: ArrayList()
            }
            //其他日期
            else -> {
                hourDataMap[DATA_NORMAL_HOUR] ?: ArrayList()
            }
        }
        // This side effect swaps the hour list, so any index read from the hour wheel against the
        // old list must be resolved before this call.
        hourData = curDayhourDatas
        return ArrayList<String>().apply {
            hourData.forEach { hour ->
                val hourName =
                    hourformater?.invoke(hour)
                        ?: (if (hour.flag == FLAG_NOW) supportTodayText else "%d点".format(hour.hour))
                add(hourName)
            }
        }
    }

    /**
     * 获取默认分钟文字
     */
    private fun getMinuteAdapterData(data: List<Int>): List<String> {
        return ArrayList<String>().apply {
            data.forEach {
                // The minute is split into tens and units digits, so 5 shows as "05分" and 30 as
                // "30分"; negative values such as the -1 blank show as "".
                add(minuteformater?.invoke(it) ?: if (it >= 0) {
                    "%d%d分".format(it / 10, it % 10)
                } else {
                    ""
                })
            }
        }
    }

    /**
     * 获取分钟数据
     */
    private fun getMinuteData(
        curDay: Int,
        curHour: Int,
        start: DateTime,
        end: DateTime
    ): List<Int> {
        return when {
            // Only dayOfYear and hour are compared, not the year; start is checked before end, and
            // every other slot gets the normal list.
            curDay == start.dayOfYear && curHour == start.hourOfDay -> minuteDataMap[DATA_START_MINUTE]
                ?: ArrayList()
            curDay == end.dayOfYear && curHour == end.hourOfDay -> minuteDataMap[DATA_END_MINUTE]
                ?: ArrayList()
            else -> minuteDataMap[DATA_NORMAL_MINUTE] ?: ArrayList()
        }
    }

    /**
     * 通过当前时间找出 小时项的默认选中下标
     */
    private fun findSelectedHourIndex(selectedDateTime: DateTime): Int {
        /**
         * 正常选中
         */
        val current = hourData.find { it.hour == selectedDateTime.hourOfDay }?.let {
            // The lookup tries the exact hour, then defaultSelectedHour, then index 0. With hours
            // 6..23, a target of 3 falls back to hour 8 at index 2; with hours 10..23 and a
            // default of 8, it gives 0.
            hourData.indexOf(it)
        }
        val normalIndex = current ?: hourData.find {
            /**
             * 如果该串小时数据中不包含当前天对应的小时时,则找到默认选中的小时
             */
            it.hour == defaultSelectedHour
        }?.let {
            /**
             * 默认选中小时
             */
            hourData.indexOf(it)
        } ?: run {
            /**
             * 选择第一个小时
             */
            0
        }
        // max keeps the result from being negative when a chained lookup returns -1.
        return max(normalIndex, 0)
    }

    /**
     * Runs from init and from the itemsVisibleCount setter, applying the same fixed style to every
     * wheel.
     */
    private fun initStyle() {
        var wheelView: HitchWheelView = findViewById(R.id.dayView)
        //daytime wheel
        setDefaultStyle(wheelView)
        //hour wheel
        wheelView = findViewById(R.id.hourView)
        setDefaultStyle(wheelView)
        //min wheel
        wheelView = findViewById(R.id.minuteView)
        setDefaultStyle(wheelView)
    }

    /**
     * @param startTime 开始时间的时间戳 Unit: ms
     * @param endTime 结束时间的时间戳 Unit: ms
     * @param selectedTime 初始化时，被选中项所在的时间戳，默认和 startTime 相等。
     * 如果该时间戳不在开始时间和结束时间之间，则被选中项为开始时间所在的天、所在小时、所在分钟。
     */

    fun setData(startTime: Long, endTime: Long, selectedTime: Long = startTime) {
        // Joda's DateTime(long) reads the milliseconds in the default time zone.
        setData(DateTime(startTime), DateTime(endTime), DateTime(selectedTime))
    }

    fun setData(
        startTime: DateTime,
        endTime: DateTime,
        selectedTime: DateTime = startTime,
        selectedFlag: Int = FLAG_NORMAL
    ) {
        // When start is after end the call returns without changing anything; equal times are
        // accepted.
        if (startTime.isAfter(endTime)) {
            return
        }
        // Clearing the drag state makes the first cascade position the hour and minute wheels from
        // selectedDateTime instead of from earlier picks.
        this.moveWheelAction = 0
        this.isDraggedHourByUser = false
        this.selectedDateTime = selectedTime
        this.selectedFlag = selectedFlag
        val realStartTime: DateTime = checkDiffDayTime(startTime, startTimeInterval)
        val currMin = this.selectedDateTime.minuteOfHour
        // The minutes up to the next multiple of minuteStep: with a step of 5, 10:12 gives 3, and
        // 10:15 gives 0.
        val nextDiffMinute = if (currMin % minuteStep == 0) {
            0
        } else {
            (minuteStep - (this.selectedDateTime.minuteOfHour % minuteStep))
        }

        //1. 选中时间所在的天
        val realSelectedDateTime =
            if (realStartTime.millis <= selectedTime.millis && selectedTime.millis <= endTime.millis) {
                checkDiffDayTime(this.selectedDateTime, nextDiffMinute)
            } else {
                realStartTime
            }
        this.selectedDateTime = realSelectedDateTime
        // Order matters: generateHours must fill the map before setDefaultHourView reads it, and
        // generateMinutes before setDefaultMinuteView.
        setDefaultDayView(realStartTime, endTime, realSelectedDateTime)
        //2.生成选中时间所在小时字符串
        generateHours(realStartTime, endTime)
        //2.1.设定滚动效果，选中时间选中的小时
        setDefaultHourView(
            Day(FLAG_NORMAL, realSelectedDateTime), realStartTime, endTime
        )
        //3.生成分钟字符串
        generateMinutes(realStartTime, endTime)
        //3.1.设定分钟的默认展示
        setDefaultMinuteView(realSelectedDateTime, realStartTime, endTime)
        // Returning false leaves the gesture to the wheel; these listeners only record which wheel
        // was touched last, and each setData call replaces them.
        findViewById<HitchWheelView>(R.id.dayView).setOnTouchListener { _, _ ->
            moveWheelAction = MOVE_DAY_WHEEL
            false
        }

        findViewById<HitchWheelView>(R.id.hourView).setOnTouchListener { _, _ ->
            moveWheelAction = MOVE_HOUR_WHEEL
            isDraggedHourByUser = true
            false
        }
        // The hour wheel is rebuilt for the new day while its current item still points at the
        // previous hour. Forcing onItemSelected then cascades into the minute rebuild before
        // dayStrategy records the day.
        findViewById<HitchWheelView>(R.id.dayView).setOnItemSelectedListener { index ->
            updateHourViewSelectedIndex(realStartTime, endTime, index)
            // Forces the hour listener below to run, which in turn refreshes the minute wheel.
            findViewById<HitchWheelView>(R.id.hourView).onItemSelected() //hack代码，主动触发HourView滑动
            val day = if (DateWheelData.indexOutOfBounds(dayData, index)) {
                return@setOnItemSelectedListener
            } else {
                dayData[index]
            }
            dayStrategy.onSelectedTime(day, time)
        }
        // The minute wheel is rebuilt for this hour first, then forced to select, so the minute
        // listener sees the new list.
        findViewById<HitchWheelView>(R.id.hourView).setOnItemSelectedListener { index ->
            updateMinuteViewSelectedIndex(realStartTime, endTime, index)
            //hack代码，主动触发minuteView滑动
            findViewById<HitchWheelView>(R.id.minuteView).onItemSelected()
            val hour = if (DateWheelData.indexOutOfBounds(hourData, index)) {
                return@setOnItemSelectedListener
            } else {
                hourData[index]
            }
            hourStrategy.onSelectedTime(hour, time)
        }

        // Only minute selection fires callback; an index outside minuteData is ignored.
        findViewById<HitchWheelView>(R.id.minuteView).setOnItemSelectedListener { index ->
            val minute = minuteData.getOrNull(index) ?: return@setOnItemSelectedListener

            minuteStrategy.onSelectedTime(minute, time)
            callback?.invoke(time)
        }
    }

    /**
     * 设定天的默认展示
     */
    private fun setDefaultDayView(
        realStartTime: DateTime, endTime: DateTime, realSelectedDateTime: DateTime
    ) {
        val start = realStartTime.year
        val end = endTime.year
        dayData = DateWheelData.generateTimeDaysData(realStartTime, endTime, supportToday)
        // The labeled run block just yields end.
        val curIndex = getCurrentDayIndex(dayData,
            start,
            end2@ run {
                end
            },
            realSelectedDateTime)
        val displayData = getDayAdapterData(dayData)
        dayAdapter.setItems(displayData)
        findViewById<HitchWheelView>(R.id.dayView).adapter = dayAdapter
        if (supportToday && selectedFlag == FLAG_NOW) {
            // The day index from getCurrentDayIndex is ignored in the now case.
            findViewById<HitchWheelView>(R.id.dayView).currentItem = 0
        } else {
            findViewById<HitchWheelView>(R.id.dayView).currentItem = curIndex
        }
        // Posting delays the forced selection until setData has returned and registered the item
        // listeners, so this starts the first day, hour and minute cascade.
        post {
            findViewById<HitchWheelView>(R.id.dayView).onItemSelected()
        }
    }

    /**
     * 设定小时的默认展示
     */
    private fun setDefaultHourView(
        selectedDay: Day, realStartTime: DateTime, endTime: DateTime
    ) {
        val displayData = getHourAdapterData(selectedDay, realStartTime, endTime)
        hourAdapter.setItems(displayData)

        // currentItem is set before the adapter is assigned, with the index computed against the
        // new hourData.
        val curHourIndex = if (selectedFlag == FLAG_NOW) {
            0
        } else {
            findSelectedHourIndex(selectedDay.dateTime)
        }
        findViewById<HitchWheelView>(R.id.hourView).currentItem = curHourIndex
        findViewById<HitchWheelView>(R.id.hourView).adapter = hourAdapter
    }

    /**
     * 设定分钟的默认展示
     */
    private fun setDefaultMinuteView(
        realSelectedDateTime: DateTime, realStartTime: DateTime, endTime: DateTime
    ) {
        val isNowFlag = (supportToday && selectedFlag == FLAG_NOW)
        minuteData = if (isNowFlag) {
            // In the now case only the blank minute is offered; otherwise the list is chosen by
            // the selected day and hour.
            minuteDataMap[DATA_EMPTY_MINUTE] ?: ArrayList()
        } else {
            getMinuteData(realSelectedDateTime.dayOfYear,
                realSelectedDateTime.hourOfDay,
                realStartTime,
                endTime)
        }
        val displayData = getMinuteAdapterData(minuteData)
        minuteAdapter.setItems(displayData)
        findViewById<HitchWheelView>(R.id.minuteView).adapter = minuteAdapter
    }

    private fun checkDiffDayTime(dateTime: DateTime, timeStartInterval: Int): DateTime {
        return if (timeStartInterval > 0) {
            // A positive interval is applied only when it crosses into another day of year: 23:50
            // plus 20 gives 00:10, while 22:00 plus 20 returns 22:00 unchanged.
            if (dateTime.plusMinutes(timeStartInterval).dayOfYear == dateTime.dayOfYear) {
                dateTime
            } else {
                dateTime.plusMinutes(timeStartInterval)
            }
        } else {
            dateTime
        }
    }

    private fun setDefaultStyle(wheelView: HitchWheelView) {
        wheelView.run {
            // Every wheel is non-cyclic, 17f text with a 2f line spacing, an alpha gradient and a
            // fixed center color, and shows itemsVisibleCount rows.
            setCyclic(false)
            setLineSpacingMultiplier(2f)
            setTextSize(17f)
            setCenterTextSize(17f)
            setAlphaGradient(true)
            setTextColorCenter(ContextCompat.getColor(this@HitchDateWheelView.context, R.color.hitch_color_333333))
            setItemsVisibleCount(this@HitchDateWheelView.itemsVisibleCount)
        }
    }

    /**
     * 更新小时角标
     */
    private fun updateHourViewSelectedIndex(
        startTime: DateTime,
        endTime: DateTime,
        index: Int,
    ) {
        // Reads the previous hour before getHourAdapterData swaps the list; it gives up if either
        // the hour index or the day index is invalid.
        val hourCurrentItem = findViewById<HitchWheelView>(R.id.hourView).currentItem
        val selectedHour = if (DateWheelData.indexOutOfBounds(hourData, hourCurrentItem)) {
            return
        } else {
            hourData[hourCurrentItem]
        }
        val day = if (DateWheelData.indexOutOfBounds(dayData, index)) {
            return
        } else {
            dayData[index]
        }
        val displayData = getHourAdapterData(day, startTime, endTime)

        hourAdapter.setItems(displayData)
        findViewById<HitchWheelView>(R.id.hourView).adapter = hourAdapter
        val curHourIndex = when {
            //滚轮被滑动过时，根据上次选中的小时重新定位
            isDraggedHourByUser || moveWheelAction != 0 -> {
                when {
                    //上次选中的是"现在"
                    selectedHour.flag == FLAG_NOW -> {
                        // showLatestDate makes the following minute update jump to the current
                        // rounded minute and then clear the flag.
                        showLatestDate = true
                        val currentTime =
                            DateTime(HitchDateUtils.roundUpToFiveMinutes(DateTime().millis))
                        hourData.indexOfFirst {
                            it.hour == currentTime.hourOfDay
                        }
                    }
                    // The hour is kept when the new day still offers it.
                    hourData.contains(selectedHour) -> {
                        //滚动前 和 滚动后一天的时间数据列表都有 上次时间的小时
                        hourData.indexOfFirst { it.hour == selectedHour.hour }
                    }
                    else -> if (supportAutoSelectFlowNow || hourData.isEmpty() || hourData.last().flag != FLAG_NOW) {
                        when {
                            // If the previous hour is at or past both ends of the new list, the
                            // last entry is chosen, otherwise the first: with hours 6..20 a
                            // previous 22 gives the last index and a previous 5 gives 0.
                            hourData.isNotEmpty() && (hourData.last().hour <= selectedHour.hour) && hourData.first().hour < selectedHour.hour -> {
                                hourData.size - 1
                            }
                            else -> {
                                0
                            }
                        }
                    } else {
                        // Reached when the new list ends with a FLAG_NOW entry and auto-select is
                        // off; it points at the current hour rounded up to five minutes, or 0 if
                        // that hour is missing.
                        showLatestDate = true
                        val currentTime =
                            DateTime(HitchDateUtils.roundUpToFiveMinutes(DateTime().millis))
                        max(hourData.indexOfFirst {
                            it.hour == currentTime.hourOfDay
                        }, 0)
                    }
                }
            }
            else -> when {
                supportToday && FLAG_NOW == selectedFlag -> {
                    0
                }
                else -> findSelectedHourIndex(selectedDateTime)
            }
        }
        findViewById<HitchWheelView>(R.id.hourView).currentItem = curHourIndex

    }

    /**
     * 更新分钟角标
     */
    private fun updateMinuteViewSelectedIndex(
        startTime: DateTime, endTime: DateTime, index: Int
    ) {
        val hour = if (DateWheelData.indexOutOfBounds(hourData, index)) {
            return
        } else {
            hourData[index]
        }
        // 数据和滚动相关
        if (hour.flag != FLAG_NOW) {
            val minuteIndex: Int
            // During the first cascade the minute list built by setDefaultMinuteView is kept, and
            // the wheel is moved to findLatestMinute of selectedDateTime, or to 0 if that minute
            // is missing.
            if (moveWheelAction == 0) {
                minuteIndex = max(
                    minuteData.indexOf(
                        DateWheelData.findLatestMinute(
                            selectedDateTime, minuteStep
                        ),
                    ), 0
                )
                findViewById<HitchWheelView>(R.id.minuteView).currentItem = minuteIndex
                return
            }
            // The previous minute is read before minuteData is replaced, so it can be matched in
            // the new list.
            val minuteCurrentItem = findViewById<HitchWheelView>(R.id.minuteView).currentItem
            val selectedMinute = if (DateWheelData.indexOutOfBounds(minuteData, minuteCurrentItem)) {
                return
            } else {
                minuteData[minuteCurrentItem]
            }
            val dayCurrentItem = findViewById<HitchWheelView>(R.id.dayView).currentItem
            val day = if (DateWheelData.indexOutOfBounds(dayData, dayCurrentItem)) {
                return
            } else {
                dayData[dayCurrentItem]
            }
            if (moveWheelAction != MOVE_DAY_WHEEL) userTempSelectedHour = hour

            val tempMinuteData = minuteData
            minuteData = getMinuteData(day.dateTime.dayOfYear, hour.hour, startTime, endTime)

            if (supportAutoSelectFlowNow) {
                // The old list is kept when the previous minute is real and missing from the new
                // list, no now-jump is pending, the old list is non-empty and does not start with
                // -1, and the new list's last value exceeds the previous minute.
                if ((-1 != selectedMinute) && !showLatestDate && !minuteData.contains(
                        selectedMinute
                    ) && tempMinuteData.isNotEmpty()
                ) {
                    if (tempMinuteData.getOrNull(0)
                            .let { minuteData -> -1 != minuteData } && minuteData.last() > selectedMinute
                    ) {
                        minuteData = tempMinuteData
                    }
                }
            }
            val displayData = getMinuteAdapterData(minuteData)
            minuteAdapter.setItems(displayData)
            findViewById<HitchWheelView>(R.id.minuteView).adapter = minuteAdapter
            val curIndex = if (!showLatestDate) {
                when {
                    minuteData.contains(selectedMinute) -> {
                        minuteData.indexOfFirst { it == selectedMinute }
                    }
                    // With the previous minute at 40, a list of 45..55 gives 0, while 0..25 gives
                    // its last index 5.
                    minuteData.isEmpty() || (minuteData.last() > selectedMinute || minuteData.first() >= selectedMinute) -> {
                        0
                    }
                    else -> {
                        minuteData.size - 1
                    }
                }
            } else {
                // The flag is consumed here, so only one minute update follows the current time.
                showLatestDate = false
                val currentTime =
                    DateTime(HitchDateUtils.roundUpToFiveMinutes(DateTime().millis))
                minuteData.indexOfFirst {
                    it == currentTime.minuteOfHour
                }
            }
            // Clamps an index past the end to the last entry.
            findViewById<HitchWheelView>(R.id.minuteView).currentItem = if (curIndex >= minuteData.size) {
                minuteData.size - 1
            } else {
                curIndex
            }
        } else {
            //刷新小时的时候也要刷新分钟
            val minuteDataEmpty = minuteDataMap[DATA_EMPTY_MINUTE] ?: ArrayList()
            if (supportAutoSelectFlowNow) {
                minuteData = minuteDataEmpty
            }
            minuteAdapter.setItems(getMinuteAdapterData(minuteDataEmpty))
            findViewById<HitchWheelView>(R.id.minuteView).adapter = minuteAdapter
        }
    }

    /**
     * @return DateTime 最大的时间
     */
    fun getMaxTime(): DateTime {
        // Built from the last day together with the hour and minute lists currently shown,
        // clamping -1 entries to 0. With a last day of March 7, a last hour of 23 and a last
        // minute of 55 it returns March 7, 23:55; with no days it returns the current time.
        return when {
            dayData.isEmpty() -> {
                DateTime.now()
            }
            hourData.isEmpty() -> {
                dayData.last().dateTime.withTime(0, 0, 0, 0)
            }
            minuteData.isEmpty() -> {
                dayData.last().dateTime.withTime(
                    max(hourData.last().hour, 0), 0, 0, 0
                )
            }
            else -> {
                dayData.last().dateTime.withTime(
                    max(hourData.last().hour, 0), max(minuteData.last(), 0), 0, 0
                )
            }
        }
    }

    /**
     * Each of these setters applies the same value to all three wheels.
     */
    fun setDividerColor(color: Int) {
        findViewById<HitchWheelView>(R.id.dayView).setDividerColor(color)
        findViewById<HitchWheelView>(R.id.hourView).setDividerColor(color)
        findViewById<HitchWheelView>(R.id.minuteView).setDividerColor(color)
    }

    /**
     * A later change to itemsVisibleCount resets this to 2f through initStyle.
     */
    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float) {
        findViewById<HitchWheelView>(R.id.dayView).setLineSpacingMultiplier(lineSpacingMultiplier)
        findViewById<HitchWheelView>(R.id.hourView).setLineSpacingMultiplier(lineSpacingMultiplier)
        findViewById<HitchWheelView>(R.id.minuteView).setLineSpacingMultiplier(
            lineSpacingMultiplier
        )
    }

    /**
     * A later change to itemsVisibleCount resets this to 17f through initStyle.
     */
    fun setTextSizeCenter(textSize: Float) {
        findViewById<HitchWheelView>(R.id.dayView).setCenterTextSize(textSize)
        findViewById<HitchWheelView>(R.id.hourView).setCenterTextSize(textSize)
        findViewById<HitchWheelView>(R.id.minuteView).setCenterTextSize(textSize)
    }

    fun setTextStyleCenter(typeface: Typeface) {
        findViewById<HitchWheelView>(R.id.dayView).setTextStyleCenter(typeface)
        findViewById<HitchWheelView>(R.id.hourView).setTextStyleCenter(typeface)
        findViewById<HitchWheelView>(R.id.minuteView).setTextStyleCenter(typeface)
    }


    /**
     * dayData must be non-empty, because dayData[0] is read. Drag state is cleared so the forced
     * cascade positions the hour with findSelectedHourIndex and the minute with findLatestMinute.
     * No range check or rounding is applied here, and a day that is not found selects index 0.
     */
    fun updateSelectedTime(selectedDateTime: DateTime) {
        moveWheelAction = 0
        isDraggedHourByUser = false
        this.selectedDateTime = selectedDateTime
        val start = dayData[0].dateTime.year
        val end = dayData.last().dateTime.year
        val curDayIndex = getCurrentDayIndex(dayData, start, end, selectedDateTime)
        findViewById<HitchWheelView>(R.id.dayView).currentItem = curDayIndex
        findViewById<HitchWheelView>(R.id.dayView).onItemSelected() //hack代码，主动触发HourView滑动
    }

}
