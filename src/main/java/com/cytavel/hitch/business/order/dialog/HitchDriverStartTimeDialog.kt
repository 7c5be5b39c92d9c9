/*
 * Shows a bottom-sheet picker where the driver chooses a day, an hour and a minute in five-minute
 * steps inside the passenger's time window. onCreate reads the window bounds and a preferred
 * driver time from the arguments as epoch-millisecond strings. onViewCreated then either
 * dismisses, when the window is empty or inverted, or calls initWheels. initWheels fills three
 * wheels from buildTimeOptions, and its listeners rebuild the hour and minute lists whenever an
 * outer wheel moves. The confirm button parses the shown labels back into numbers, reports them
 * through the callbacks and a tracking event, and dismisses.
 */
package com.cytavel.hitch.business.order.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.route.adapter.HitchArrayWheelAdapter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlinx.android.synthetic.main.hitch_dialog_driver_start_time_layout.*
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Date

class HitchDriverStartTimeDialog : HitchBaseDialog() {

    /**
     * Called only from the confirm button, before otherPaxCallback. It receives the three labels
     * exactly as displayed, plus a Date built from the chosen day with the parsed hour and minute.
     */
    var timeSelectedCallback: ((week: String, hour: String, minute: String, timeDate: Date) -> Unit)? = null
    /**
     * Receives the checkbox state once, at confirm time, not on every toggle.
     */
    var otherPaxCallback: ((hasOtherPax: Boolean) -> Unit)? = null

    /**
     * These ids feed only the tracking payloads. The exposure event is sent from onViewCreated, so
     * call this before the view is created or that event carries empty ids.
     */
    fun setJourneyInfo(paxJourneyId: String, driverJourneyId: String, lineId: String) {
        paxJourneyGuid = paxJourneyId
        driverJourneyGuid = driverJourneyId
        routeGuid = lineId
    }

    /**
     * Read in onViewCreated to show tvCancel and tvTips and to relabel the confirm button, so
     * calls made after the view exists change nothing on screen.
     */
    fun setTipsInfo(hasTips: Boolean, tips: String) {
        this.hasTips = hasTips
        tipsText = tips
    }

    /**
     * Set to true by the hour listener and never cleared here. Once set, a later day switch tries
     * to keep the previously first hour label.
     */
    private var userChangedWeek: Boolean = false

    /**
     * Builds the labels for the three wheels and returns them under the keys "week", "hour" and
     * "minute". isDefaultDay means the first day is selected. hourStatus decides how the minutes
     * are clipped for the selected hour: DEFAULT cuts below the start minute, LAST cuts above the
     * end minute, and any other value keeps all twelve.
     */
    private fun buildTimeOptions(isDefaultDay: Boolean, hourStatus: Int): HashMap<String, ArrayList<String>> {
        val optionItemsMap = HashMap<String, ArrayList<String>>()
        val hourOptions = ArrayList<String>()
        val weekOptions = ArrayList<String>()
        val minuteOptions = ArrayList<String>()
        val minuteValues = ArrayList<Int>()
        // Produces zero-padded labels such as 0 → "00分", 5 → "05分" and 55 → "55分". minuteValues is
        // parallel to minuteOptions, so an index in one names the same slot in the other.
        for (index in 0..11) {
            val minute = index * 5
            minuteOptions.add(String.format("%d%d分", minute / 10, minute % 10))
            minuteValues.add(minute)
        }
        // minute options that remain for the given day and hour
        val filteredMinuteOptions = ArrayList<String>()
        // Counts the days between the bounds by day-of-year, and a window crossing into a new year
        // counts as 1. dayCount then caps this at 1, so at most two days are offered. For example,
        // Mon 20:00 to Wed 08:00 gives dateCount 2 and dayCount 1, so the week wheel lists only
        // Mon and Tue.
        val dateCount = if (endTime.year == startTime.year) {
            endTime.dayOfYear - startTime.dayOfYear
        } else {
            1
        }
        val dayCount = if (dateCount > 1) 1 else dateCount
        if (dayCount == 0) {
            // The single day is labelled today or tomorrow by comparing midnights with the current
            // date; any other date uses the month-day pattern.
            weekOptions.add(when {
                startTime.withMillisOfDay(0) == DateTime().withMillisOfDay(0) -> getString(R.string.hitch_today)
                startTime.withMillisOfDay(0) == DateTime().plusDays(1).withMillisOfDay(0) -> getString(R.string.hitch_tomorrow)
                else -> startTime.toString("M月d日 ")
            })
            // The hour range is inclusive. For a window of 9:20–11:40, hours is 2, which gives
            // three entries for 9, 10 and 11, each followed by the hitch_dot text.
            val hours = endTime.hourOfDay - startTime.hourOfDay
            for (i in 0..hours) {
                hourOptions.add(String.format("%d" + getString(R.string.hitch_dot), startTime.hourOfDay + i))
            }
            val startMinute = startTime.minuteOfHour
            val endMinute = endTime.minuteOfHour
            // When the window fits in one hour, both bounds clip the minutes. For 9:20–9:40 this
            // leaves 20 through 40, five labels. For 9:12–9:14 nothing matches, and the fallback
            // further down restores all twelve.
            if (hours == 0) {
                minuteValues.forEachIndexed { index, value ->
                    if (value >= startMinute && value <= endMinute) {
                        filteredMinuteOptions.add(minuteOptions[index])
                    }
                }
            } else {
                // With the 9:20–11:40 window, DEFAULT keeps 20..55 (8 labels), LAST keeps 00..40
                // (9 labels) and MIDDLE keeps all 12.
                when (hourStatus) {
                    HOUR_STATUS_DEFAULT -> minuteValues.forEachIndexed { index, value ->
                        if (value >= startMinute && value <= 59) {
                            filteredMinuteOptions.add(minuteOptions[index])
                        }
                    }
                    HOUR_STATUS_LAST -> minuteValues.forEachIndexed { index, value ->
                        if (value in 0..endMinute) {
                            filteredMinuteOptions.add(minuteOptions[index])
                        }
                    }
                    else -> minuteValues.forEachIndexed { index, value ->
                        if (value in 0..59) {
                            filteredMinuteOptions.add(minuteOptions[index])
                        }
                    }
                }
            }
        } else {
            // Labels the start date and the day after it, each as today, tomorrow or a month-day
            // string.
            for (i in 0..dayCount) {
                if (startTime.plusDays(i).withMillisOfDay(0) == DateTime().withMillisOfDay(0)) {
                    weekOptions.add(getString(R.string.hitch_today))
                } else {
                    weekOptions.add(if (startTime.plusDays(i).withMillisOfDay(0) == DateTime().plusDays(1).withMillisOfDay(0))
                        getString(R.string.hitch_tomorrow) else startTime.plusDays(i).toString("M月d日 "))
                }
            }
            if (isDefaultDay) {
                // On the first day the hours run from the start hour through 23. For example, a
                // start of 22:10 gives 22 and 23.
                val hours = 24 - startTime.hourOfDay
                if (hours > 0) {
                    for (i in 0..hours - 1) {
                        hourOptions.add(String.format("%d" + getString(R.string.hitch_dot), startTime.hourOfDay + i))
                    }
                }
                val startMinute = startTime.minuteOfHour
                val endMinute = endTime.minuteOfHour
                when (hourStatus) {
                    HOUR_STATUS_DEFAULT -> minuteValues.forEachIndexed { index, value ->
                        if (value >= startMinute && value <= 59) {
                            filteredMinuteOptions.add(minuteOptions[index])
                        }
                    }
                    HOUR_STATUS_LAST -> minuteValues.forEachIndexed { index, value ->
                        if (value in 0..endMinute) {
                            filteredMinuteOptions.add(minuteOptions[index])
                        }
                    }
                    else -> minuteValues.forEachIndexed { index, value ->
                        if (value in 0..59) {
                            filteredMinuteOptions.add(minuteOptions[index])
                        }
                    }
                }
            } else {
                // On the second day the hours run from 0 through the end hour. For example, an end
                // of 08:30 gives nine entries, 0 to 8.
                if (endTime.hourOfDay >= 0) {
                    for (i in 0..endTime.hourOfDay) {
                        hourOptions.add(String.format("%d" + getString(R.string.hitch_dot), i))
                    }
                }
                val endMinute = endTime.minuteOfHour
                // On the second day only the last hour is cut at the end minute; every earlier
                // hour keeps all twelve minutes.
                if (hourStatus == HOUR_STATUS_LAST) {
                    minuteValues.forEachIndexed { index, value ->
                        if (value in 0..endMinute) {
                            filteredMinuteOptions.add(minuteOptions[index])
                        }
                    }
                } else {
                    minuteValues.forEachIndexed { index, value ->
                        if (value in 0..59) {
                            filteredMinuteOptions.add(minuteOptions[index])
                        }
                    }
                }
            }
        }

        // Guarantees at least one minute label, so the callers' index-0 lookups on the minute list
        // cannot fail.
        if (filteredMinuteOptions.size == 0) {
            for (i in 0 until minuteValues.size) {
                filteredMinuteOptions.add(minuteOptions[i])
            }
        }
        optionItemsMap["minute"] = filteredMinuteOptions
        optionItemsMap["hour"] = hourOptions
        optionItemsMap["week"] = weekOptions

        return optionItemsMap
    }

    /**
     * True when both bounds fall on the same calendar date. It decides whether dayResArray gets a
     * second entry and whether the hour listener may pick LAST on the first day.
     */
    private var isSameDay = false
    private var isSameHour = false
    /**
     * Hold the displayed labels, suffixes included. The confirm handler strips the suffixes and
     * parses the numbers.
     */
    var selectedWeek: String = ""
    var selectedHour: String = ""
    var selectedMinute: String = ""

    /**
     * The lists currently backing the wheel adapters. The listeners replace them, so index lookups
     * always refer to what each wheel shows at that moment.
     */
    var weekOptions = ArrayList<String>()
    var hourOptions = ArrayList<String>()
    var minuteOptions = ArrayList<String>()
    private var tipsText = ""
    private var startTime = DateTime()
    private var endTime = DateTime()
    private var forbidText = ""
    /**
     * Filled in onCreate from the cached main config. The values 1 and 4 also serve as fallbacks
     * when the config lacks them.
     */
    private var forbidStartHour = 1
    private var forbidEndHour = 4
    private var paxJourneyGuid: String = ""
    private var driverJourneyGuid: String = ""
    private var routeGuid: String = ""
    private var subTitleTips: String = ""
    private var titleTips: String = ""
    var showFriend: Boolean = false
    private var hasTips: Boolean = false
    /**
     * The preferred time to preselect. The wheels scroll to it only when it lies strictly inside
     * the window.
     */
    private var driverStartTime = DateTime()
    /**
     * Mirrors the checkbox and is reported through otherPaxCallback on confirm.
     */
    var hasOtherPax = false

    // Called whenever the selected hour or minute changes; currently does nothing.
    private fun onTimeChanged(hour: String, minute: String) {
    }

    /**
     * Builds the first-day options, configures the wheels, wires their listeners and buttons, and
     * then optionally scrolls to driverStartTime. hourStatus, isDefaultDay, currentDateTime and
     * optionItemsMap are locals captured by the listeners, so they persist between selections.
     */
    private fun initWheels() {
        var isDefaultDay = true
        var hourStatus = HOUR_STATUS_DEFAULT
        isSameDay = startTime.withMillisOfDay(0).isEqual(endTime.withMillisOfDay(0))
        isSameHour = startTime.hourOfDay == endTime.hourOfDay

        var optionItemsMap = buildTimeOptions(isDefaultDay, hourStatus)
        weekOptions = optionItemsMap["week"] ?: ArrayList()
        hourOptions = optionItemsMap["hour"] ?: ArrayList()
        minuteOptions = optionItemsMap["minute"] ?: ArrayList()
        // Starts as the start time. The week listener replaces it with midnight of the chosen day.
        // Confirm overwrites only the hour and minute, so the date and any seconds come from this
        // base.
        var currentDateTime = roundStartTimeUp()

        // Parallel to the week wheel: index 0 holds the start date at midnight, and index 1 holds
        // the end date when it differs.
        val dayResArray = ArrayList<DateTime>()
        var tmpDate = DateTime(startTime).withMillisOfDay(0)
        dayResArray.add(tmpDate)

        if (!isSameDay) {
            tmpDate = DateTime(endTime).withMillisOfDay(0)
            dayResArray.add(tmpDate)
        }

        weekWheelView.setTextSize(17f)
        hourWheelView.setTextSize(17f)
        minuteWheelView.setTextSize(17f)

        context?.let {
            weekWheelView.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
            hourWheelView.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
            minuteWheelView.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
        }
        weekWheelView.setLineSpacingMultiplier(2.2f)
        hourWheelView.setLineSpacingMultiplier(2.2f)
        minuteWheelView.setLineSpacingMultiplier(2.2f)
        weekWheelView.setCyclic(false)
        hourWheelView.setCyclic(false)
        minuteWheelView.setCyclic(false)
        weekWheelView.adapter = HitchArrayWheelAdapter(weekOptions)
        hourWheelView.adapter = HitchArrayWheelAdapter(hourOptions)
        minuteWheelView.adapter = HitchArrayWheelAdapter(minuteOptions)
        // Selects the first entries. This depends on every list being non-empty, which
        // buildTimeOptions provides when the end lies after the start.
        weekWheelView.currentItem = 0
        hourWheelView.currentItem = 0
        minuteWheelView.currentItem = 0
        selectedWeek = weekOptions[weekWheelView.currentItem]
        selectedHour = hourOptions[hourWheelView.currentItem]
        selectedMinute = minuteOptions[minuteWheelView.currentItem]
        onTimeChanged(selectedHour, selectedMinute)

        weekWheelView.setOnItemSelectedListener {
            // The synthetic view reference can be null once the view is gone, so the listener
            // bails out instead of touching it.
            if (weekWheelView == null) {
                return@setOnItemSelectedListener
            }
            selectedWeek = weekOptions[it]
            if (it < dayResArray.size) {
                currentDateTime = dayResArray[it]
            }
            isDefaultDay = (it == 0)
            // On the second day the first hour is 0. If the end hour is also 0, that hour is the
            // last one, so its minutes are cut at the end minute; otherwise all twelve minutes are
            // kept.
            hourStatus = if (!isDefaultDay) {
                if (endTime.hourOfDay == 0) {
                    HOUR_STATUS_LAST
                } else {
                    HOUR_STATUS_MIDDLE
                }
            } else {
                HOUR_STATUS_DEFAULT
            }

            hourWheelView.currentItem = 0
            // Captured from the list before it is rebuilt, so it is the first hour of the
            // previously shown day.
            val currentSelectedHour = hourOptions[0]
            optionItemsMap = buildTimeOptions(isDefaultDay, hourStatus)
            hourOptions = optionItemsMap["hour"] ?: ArrayList()
            var hourDefaultIndex = 0
            // Restores that hour label's position in the new list when the flag is set and the
            // label still exists; otherwise the selection falls back to the first hour.
            if (userChangedWeek && hourOptions.contains(currentSelectedHour)) {
                hourOptions.forEachIndexed { i, s ->
                    if (s == currentSelectedHour) {
                        hourDefaultIndex = i
                    }
                }
            }
            minuteOptions = optionItemsMap["minute"] ?: ArrayList()
            hourWheelView.adapter = HitchArrayWheelAdapter(hourOptions)
            hourWheelView.currentItem = hourDefaultIndex
            minuteWheelView.adapter = HitchArrayWheelAdapter(minuteOptions)
            minuteWheelView.currentItem = 0
            selectedHour = hourOptions[hourDefaultIndex]
            selectedMinute = minuteOptions[minuteWheelView.currentItem]
        }

        hourWheelView.setOnItemSelectedListener {
            if (weekWheelView == null) {
                return@setOnItemSelectedListener
            }
            // Selecting the first hour while the second day is shown sets the flag that the week
            // listener checks.
            if (it == 0 && weekWheelView.currentItem != 0) {
                userChangedWeek = true
            }
            selectedHour = hourOptions[it]
            // Picks the minute clipping for the newly selected hour. On the first day of a
            // same-day window 9:20–11:40, index 0 gives DEFAULT, index 2 (the last) gives LAST and
            // index 1 gives MIDDLE.
            hourStatus = if (!isDefaultDay) {
                if (it == hourOptions.size - 1) {
                    HOUR_STATUS_LAST
                } else {
                    HOUR_STATUS_MIDDLE
                }
            } else {
                if (it == 0) {
                    HOUR_STATUS_DEFAULT
                } else {
                    if (it > 0 && it == hourOptions.size - 1 && isSameDay) {
                        HOUR_STATUS_LAST
                    } else {
                        HOUR_STATUS_MIDDLE
                    }
                }
            }
            // The minute wheel restarts at its first entry, so a minute choice is not kept across
            // hour changes.
            optionItemsMap = buildTimeOptions(isDefaultDay, hourStatus)
            minuteOptions = optionItemsMap["minute"] ?: ArrayList()
            minuteWheelView.adapter = HitchArrayWheelAdapter(minuteOptions)
            minuteWheelView.currentItem = 0
            selectedMinute = minuteOptions[minuteWheelView.currentItem]
            onTimeChanged(selectedHour, selectedMinute)
        }

        minuteWheelView.setOnItemSelectedListener {
            if (tvPickerSure == null) {
                return@setOnItemSelectedListener
            }
            selectedMinute = minuteOptions[it]
            onTimeChanged(selectedHour, selectedMinute)
        }
        // The comparison is strict, so a driverStartTime equal to startTime, which is the default
        // when no value was passed, leaves the wheels on their first entries.
        if (driverStartTime.isAfter(startTime) && driverStartTime.isBefore(endTime)) {
            scrollToArrivalTime()
        }


        tvPickerCancel.setOnClickListener {
            dismiss()
        }

        tvPickerSure?.setOnClickListener {
            // Strips the hitch_dot suffix and the "分" suffix to get the numbers. This relies on
            // the labels having the exact format that buildTimeOptions produces.
            currentDateTime = currentDateTime.withHourOfDay(selectedHour.replace(getString(R.string.hitch_dot), "").trim().toInt())
            currentDateTime = currentDateTime.withMinuteOfHour(selectedMinute.replace("分", "").trim().toInt())
            timeSelectedCallback?.invoke(selectedWeek, selectedHour, selectedMinute, currentDateTime.toDate())
            otherPaxCallback?.invoke(hasOtherPax)
            // Formats the time with the device's default locale and time zone for the tracking
            // payload.
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentDateTime.toDate())
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PICK_PASSENGER_TIME,
                    "pax_journey_guid" to paxJourneyGuid,
                    "driv_journey_guid" to driverJourneyGuid,
                    "driv_route_guid" to routeGuid,
                    "confirm_reply_time" to time)
            dismiss()
        }
        tvCancel?.setOnClickListener {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_START_TIME_REFUSE,
                    "pax_journey_guid" to paxJourneyGuid,
                    "driver_journey_guid" to driverJourneyGuid)
            dismiss()
        }
    }

    /**
     * Moves the wheels to driverStartTime. It handles the case where that time falls on the start
     * date, or on a distinct end date.
     */
    private fun scrollToArrivalTime() {
        val startDay = startTime.dayOfYear

        val driverDay = driverStartTime.dayOfYear
        // Compares only the day-of-year numbers of the two dates.
        if (driverDay == startDay) {
            weekWheelView.currentItem = 0
            val adapter = hourWheelView.adapter
            val hourS = adapter.itemsCount
            if (hourOptions.size > 0) {
                for (it in 0..(hourOptions.size - 1)) {
                    // Selects the hour whose parsed number equals the driver's hour, as long as
                    // that index is within the adapter's item count.
                    if (hourOptions[it].replace(getString(R.string.hitch_dot), "").trim().toInt() == driverStartTime.hourOfDay && it < hourS) {
                        hourWheelView.currentItem = it
                        hourOptions.getOrNull(hourWheelView.currentItem)?.let { hour -> selectedHour = hour }
                        hourWheelView.onItemSelected()
                        break
                    }
                }
            }
            val minuteAdapter = minuteWheelView.adapter
            val minuteS = minuteAdapter.itemsCount
            if (minuteOptions.size > 0) {
                for (it in 0..(minuteOptions.size - 1)) {
                    // Takes the first minute at or after the driver's minute, which rounds up to
                    // the next five-minute slot: 10:07 selects "10分". If no label qualifies, for
                    // example at minute 57, the minute wheel keeps its current item.
                    if (minuteOptions[it].replace(getString(R.string.hitch_min), "").trim().toInt() >= driverStartTime.minuteOfHour && it < minuteS) {
                        minuteWheelView.currentItem = it
                        minuteOptions.getOrNull(minuteWheelView.currentItem)?.let { minute -> selectedMinute = minute }
                        break
                    }
                }
            }
        } else {
            if (!isSameDay && driverStartTime.dayOfYear == endTime.dayOfYear) {
                val adapter = weekWheelView.adapter
                val count = adapter.itemsCount
                // Needs the second week entry; with fewer entries there is no end-date day to
                // select.
                if (count < 2) return
                weekWheelView.currentItem = 1
                weekWheelView.onItemSelected()
                // Runs the hour and minute search 300 ms later, against whatever lists the wheels
                // hold by then. onDismiss removes this pending post.
                handler.postDelayed({
                    scrollToCurrentTime()
                }, 300L)
            }
        }
    }

    /**
     * Repeats the hour and minute search from scrollToArrivalTime against the current lists,
     * without touching the week wheel.
     */
    private fun scrollToCurrentTime() {
        val adapter = hourWheelView.adapter
        val hourS = adapter.itemsCount
        if (hourOptions.size > 0) {
            for (it in 0..(hourOptions.size - 1)) {
                if (hourOptions[it].replace(getString(R.string.hitch_dot), "").trim().toInt() == driverStartTime.hourOfDay && it < hourS) {
                    hourWheelView.currentItem = it
                    hourOptions.getOrNull(hourWheelView.currentItem)?.let { hour -> selectedHour = hour }
                    hourWheelView.onItemSelected()
                    break
                }
            }
        }
        val minuteAdapter = minuteWheelView.adapter
        val minuteS = minuteAdapter.itemsCount
        if (minuteOptions.size > 0) {
            for (it in 0..(minuteOptions.size - 1)) {
                if (minuteOptions[it].replace(getString(R.string.hitch_min), "").trim().toInt() >= driverStartTime.minuteOfHour && it < minuteS) {
                    minuteWheelView.currentItem = it
                    minuteOptions.getOrNull(minuteWheelView.currentItem)?.let { minute -> selectedMinute = minute }
                    break
                }
            }
        }

    }

    /**
     * Returns the start time with minutes past 55 moved to the top of the next hour. The result is
     * the initial base date for the confirm handler.
     */
    private fun roundStartTimeUp(): DateTime {
        var dateTime = startTime
        val roundHours = dateTime.minuteOfHour / 60
        if (roundHours > 0) {
            //整点往上逢小时时取出的分钟>55则逢下一时
            dateTime = if (dateTime.minuteOfHour % 60 > 55) {
                dateTime.plusHours(roundHours + 1)
            } else {
                dateTime.plusHours(roundHours)
            }
            dateTime = dateTime.withMinuteOfHour(0)
        } else {
            //剩小于5分钟进位至下一小时
            if (dateTime.minuteOfHour > 55) {
                dateTime = dateTime.plusHours(1)
                dateTime = dateTime.withMinuteOfHour(0)
            }
        }
        return dateTime
    }

    companion object {
        /**
         * Values for the hourStatus argument of buildTimeOptions, chosen by the week and hour
         * listeners.
         */
        const val HOUR_STATUS_DEFAULT = 1
        const val HOUR_STATUS_MIDDLE = 2
        const val HOUR_STATUS_LAST = 3

        private const val KEY_TIME_PASSENGER_START = "time_passenger_start"
        private const val KEY_TIME_PASSENGER_END = "time_passenger_end"
        private const val KEY_SUB_TITLE_TIPS = "sub_title_tips"
        private const val KEY_TITLE_TIPS = "title_tips"
        private const val KEY_DRIVER_START_TIME = "driver_start_time"
        private const val KEY_SHOW_FRIEND = "show_friend"

        /**
         * timeStart, timeEnd and driverStartTime must be decimal epoch milliseconds, because
         * onCreate calls toLong on them. An empty string keeps the default, and a non-numeric
         * string throws NumberFormatException there.
         */
        fun newInstance(timeStart: String, timeEnd: String, driverStartTime: String,
                        subTitleTips: String = "", titleTips: String = "", showFriend: Boolean = false): HitchDriverStartTimeDialog {
            val bundle = Bundle()
            bundle.putString(KEY_TIME_PASSENGER_START, timeStart)
            bundle.putString(KEY_TIME_PASSENGER_END, timeEnd)
            bundle.putString(KEY_DRIVER_START_TIME, driverStartTime)
            bundle.putString(KEY_SUB_TITLE_TIPS, subTitleTips)
            bundle.putString(KEY_TITLE_TIPS, titleTips)
            bundle.putBoolean(KEY_SHOW_FRIEND, showFriend)
            val fragment = HitchDriverStartTimeDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created with the looper of the thread that constructs the dialog; it runs the delayed scroll
     * from scrollToArrivalTime.
     */
    private val handler = Handler()


    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_start_time_layout
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFriend = arguments?.getBoolean(KEY_SHOW_FRIEND) ?: false
        val timePassengerStart = arguments?.getString(KEY_TIME_PASSENGER_START) ?: ""
        val timePassengerEnd = arguments?.getString(KEY_TIME_PASSENGER_END) ?: ""
        val driverStartTime = arguments?.getString(KEY_DRIVER_START_TIME) ?: ""
        subTitleTips = arguments?.getString(KEY_SUB_TITLE_TIPS) ?: ""
        titleTips = arguments?.getString(KEY_TITLE_TIPS) ?: ""
        if (!TextUtils.isEmpty(timePassengerStart)) {
            startTime = DateTime(timePassengerStart.toLong())
        }
        if (!TextUtils.isEmpty(timePassengerEnd)) {
            endTime = DateTime(timePassengerEnd.toLong())
        }
        // Moves a start in the last five minutes of an hour into the next hour. For example, 10:57
        // becomes 11:02, so the first-hour minutes then begin at 05.
        if (startTime.minuteOfHour > 55) {
            startTime = startTime.plusMinutes(5)
        }
        // Falls back to startTime, after the adjustment above, when no driver time was passed.
        this.driverStartTime = if (!TextUtils.isEmpty(driverStartTime)) {
            DateTime(driverStartTime.toLong())
        } else {
            startTime
        }


        context?.let {
            val mainConfig = MainConfigMgr.getCachedMainConfig(it)     // 司机禁开时间段
            val dsi = mainConfig?.receiveOrderConfig
            forbidText = dsi?.forbidReceiveOrderText ?: ""
            forbidStartHour = dsi?.getForbidReceiveStartHour ?: 1
            forbidEndHour = dsi?.getForbidReceiveEndHour ?: 4
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops any pending delayed scroll, so it cannot run against the wheels after dismissal.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Sets the peek height to four fifths of the screen height; for example, 2000 px gives
        // 1600.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4 / 5)
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        trackExposure()
        // A zero-length or inverted window dismisses without building the wheels, but the
        // remaining view setup below still runs.
        if (startTime.isEqual(endTime) || endTime.isBefore(startTime)) {
            dismiss()
        } else {
            initWheels()
        }
        if (!TextUtils.isEmpty(subTitleTips)) {
            showExpressTips()
        }

        if (showFriend) {
            llHasOtherPax.makeVisible()
        } else {
            llHasOtherPax.makeGone()
        }

        tvCancel?.setVisibleOrGone(hasTips)
        tvTips?.setVisibleOrGone(hasTips)
        tvTips?.text = tipsText

        // With tips shown, the confirm button gets the hitch_i_already_confirm text instead of its
        // layout text.
        if (hasTips) {
            context?.run {
                tvPickerSure?.text = getString(R.string.hitch_i_already_confirm)
            }
        }

        // Tapping the label flips the checkbox. Setting isChecked also fires the change listener
        // below, which writes the same value to hasOtherPax.
        tvHasOtherPax.setOnClickListener {
            hasOtherPax = !cbHasOtherPax.isChecked
            cbHasOtherPax.isChecked = hasOtherPax
        }

        cbHasOtherPax.setOnCheckedChangeListener { _, isChecked ->
            hasOtherPax = isChecked
        }
    }

    /**
     * Sends the exposure event with the ids from setJourneyInfo, which are empty strings if it was
     * not called first.
     */
    private fun trackExposure() {
        val params = HashMap<String, String>()
        params["pax_journey_guid"] = paxJourneyGuid
        params["driv_journey_guid"] = driverJourneyGuid
        params["driv_route_guid"] = routeGuid
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIVER_TIME_SELECTED_DIALOG, params)
    }

    /**
     * Replaces the suggestion line with the subtitle text. The title uses titleTips when it is
     * non-empty and a fixed default prompt otherwise.
     */
    private fun showExpressTips() {
        tvSuggestMsg.visibility = View.GONE
        expressTips.visibility = View.VISIBLE
        expressTips.text = subTitleTips

        var titleEmpty = false
        if (titleTips.isEmpty()) {
            titleEmpty = true
        }
        tvPickerTitle.text = if (titleEmpty) "请选择到达取件点的时间" else titleTips
    }

    override fun useBottomSheet() = true
}
