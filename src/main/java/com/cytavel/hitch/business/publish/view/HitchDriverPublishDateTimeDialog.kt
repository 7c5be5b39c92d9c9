/*
 * Shows a bottom-sheet picker with day, hour and minute wheels for a driver's planned start time,
 * and hands the chosen time to callback on confirm. showData builds the option lists through
 * getWeekHourMinuteData, which starts from the plan time given by
 * HitchPublishTimeManager.computePublishTime. A day change rebuilds the hour and minute lists, and
 * an hour change rebuilds the minute list. Each change rewrites currentDate and asks the presenter
 * for a conflicting-journey check, whose answer comes back through setConfirmEnable. isInCity,
 * lastDateStr and lastModifyOrderDate must be set before the view is created, because showData
 * reads them once in onViewCreated.
 */
package com.cytavel.hitch.business.publish.view

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.business.publish.presenter.HitchDriverPublishDateTimePresenter
import com.cytavel.hitch.business.publish.presenter.HitchDriverPublishDateTimePresenterImpl
import com.cytavel.hitch.business.route.adapter.HitchArrayWheelAdapter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ext.toIntOrDefault
import kotlinx.android.synthetic.main.hitch_dialog_driver_publish_date_time.*
import org.joda.time.DateTime
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HitchDriverPublishDateTimeDialog : HitchBaseDialog(), HitchDriverPublishDateTimePresenter.View {

    companion object {
        /**
         * Pattern for the time string sent to checkConflict, for the confirm-time string and for
         * the recommended-time string that the confirm handler compares it with.
         */
        const val FORMAT_ORDER_TIME = "yyyy-MM-dd HH:mm"

        /**
         * Fallback number of selectable days, used only when the cached main config gives no
         * driver interval for the in-city or cross-city case.
         */
        const val MAX_DAYS_IN_CITY = 3
        const val MAX_DAYS_OUT_CITY = 16

        fun newInstance() = HitchDriverPublishDateTimeDialog()
    }

    private var disableCheckConflictDriverJourney: Boolean = false

    /**
     * When true, the next hour selection restores the minute index from minuteCurrentItem instead
     * of the wheel's current index and does not count as a drag; the flag clears after that one
     * use.
     */
    private var isSuggestHourBol = false
    private var minuteCurrentItem = 0
    // 小时是否被用户拖动过
    private var isDraggered = false
    /**
     * Lazy, and needs an attached activity on first use; onViewCreated registers it before
     * showData can trigger checkConflict.
     */
    private val presenter: HitchDriverPublishDateTimePresenterImpl by lazy {
        HitchDriverPublishDateTimePresenterImpl(activity!!, this)
    }
    /**
     * Receives the text of the day label before its first space, the hour and minute labels, the
     * full Date, and whether the pick equals the first-offered (recommended) time.
     */
    var callback: ((weekTime: String, hourTime: String, minuteTime: String, selectDate: Date, isRecommendTime: Boolean) -> Unit)? =
        null
    /**
     * Runs the delayed restore steps; its queue is cleared in onDestroy and onDismiss so they
     * never fire after the dialog is gone.
     */
    private var delayHandler = Handler()
    private var maxDays = MAX_DAYS_IN_CITY // 向后可选的星期的数量
    private var isInCity = true // 是否同城
    /**
     * Starts as the construction time; showData shifts it to the restored or default selection and
     * logs it as the "before" value in the page event and on confirm.
     */
    private var befPlanStartTime = DateTime() // 用于埋点上报的默认出发时间
    /**
     * Current labels for each wheel. Listeners index into them with wheel positions, so each list
     * must match the adapter it was last given.
     */
    var hourOptionsItems = arrayListOf<String>()
    var minuteOptionsItems = arrayListOf<String>()
    var weekOptionsItems = arrayListOf<String>()
    private var hasToday = true // 至少包含“明天”，“今天”这一项在一天的某个时间点后就不包含了
    private var weekRefreshFlag = true // 用于刷新年月日
    private var hourRefreshFlag = true // 用于刷新时分

    /**
     * Recommended day and the hour and minute parsed from the first hour and minute labels; the
     * confirm handler joins them to decide isRecommendTime.
     */
    var ubtDateTime: DateTime? = null
    var ubtHour: Int? = null
    var ubtMin: Int? = null

    /**
     * An earlier order time in yyyy-MM-dd HH:mm form. It is used only when lastDateStr is empty,
     * and matched against dateOptionsItems.
     */
    var lastModifyOrderDate: String? = null

    /**
     * Passed to checkConflict when non-empty, otherwise null is passed.
     */
    private var modifyDriverJourneyGuid: String = ""

    /**
     * Earlier selection as "<date> H:mm", where the date part is matched against the text before
     * the first space of each day label.
     */
    var lastDateStr: String? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_publish_date_time
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    fun disableCheckConflictDriverJourney(disable: Boolean) {
        disableCheckConflictDriverJourney = disable
    }

    fun setModifyDriverJourneyGuid(driverJourneyGuid: String) {
        modifyDriverJourneyGuid = driverJourneyGuid
    }

    /**
     * 校验是否有冲突的顺路行程
     */
    private fun checkConflictDriverJourney(date: Date) {
        // Skipped entirely when a caller disabled the check; otherwise the presenter answers
        // through setConfirmEnable.
        if (!disableCheckConflictDriverJourney) {
            presenter.checkConflict(
                formatSimpleTime(date),
                if (modifyDriverJourneyGuid.isNotEmpty()) modifyDriverJourneyGuid else null
            )
        }
    }

    private fun formatSimpleTime(date: Any): String {
        // Locale.CHINA keeps the digits and separators fixed, e.g. a date at 14:05 on a given day
        // formats as yyyy-MM-dd followed by "14:05".
        return SimpleDateFormat(FORMAT_ORDER_TIME, Locale.CHINA).format(date)
    }

    fun isInCity(isInCity: Boolean) {
        this.isInCity = isInCity
    }

    /**
     * Builds all twelve 5-minute labels with two digits, e.g. i=1 gives 0 and 5, so "05分"; i=11
     * gives 5 and 5, so "55分".
     */
    private fun getFullMinuteOptionsItem(): ArrayList<String> {
        val minuteOptionsItems = arrayListOf<String>()
        for (i in 0..11) {
            val item =
                String.format("%d%d分", i * 5 / 10, i * 5 % 10)
            minuteOptionsItems.add(item)
        }

        return minuteOptionsItems
    }

    /**
     * 根据当前时间获取对应的数据
     */
    private fun getWeekHourMinuteData(
        showDays: Int,
        isNow: Boolean,
        isTodayCurrentHour: Boolean
    ): HashMap<String, ArrayList<String>> {

        // 这里是 key（week，hour，minute） - value（String list）的HashMap 用于返回
        val optionItemsMap = HashMap<String, ArrayList<String>>()

        // Everything is relative to this plan time. Hours and minutes are cut off below it only on
        // the first day, and on that day minutes only in the plan hour.
        val planTime = HitchPublishTimeManager.computePublishTime(activity!!, null, isInCity, false)
        val hourOfDay = planTime.hourOfDay
        val minuteOfHour = planTime.minuteOfHour

        /** 生成分钟选择的数据 */
        val minuteOptionsItems = arrayListOf<String>()
        val waitSecondsOptionsItems = arrayListOf<String>()
        val minuteOfHourSecond = arrayListOf<Int>()
        // Builds the twelve labels and their minute values side by side, so the index j links a
        // value back to its label.
        for (j in 0..11) {
            val item =
                String.format("%d%d分", j * 5 / 10, j * 5 % 10)
            waitSecondsOptionsItems.add(item)
            minuteOfHourSecond.add(j * 5)
        }
        // A minute is dropped only when isNow and isTodayCurrentHour are both true and it is below
        // the plan minute; e.g. a plan minute of 23 keeps 25 through 55, which is seven labels.
        minuteOfHourSecond.forEachIndexed { j, d ->
            if (d >= minuteOfHour || isNow.not() || (isNow && isTodayCurrentHour.not())) {
                minuteOptionsItems.add(waitSecondsOptionsItems[j])
            }
        }
        // 若没有可选的分钟，则返回全部分钟选项
        if (minuteOptionsItems.size == 0) {
            // Happens when the plan minute is above 55, so the list is never left empty for the
            // wheel.
            minuteOfHourSecond.indices.forEach { j ->
                minuteOptionsItems.add(
                    waitSecondsOptionsItems[j]
                )
            }
        }
        // 将分钟放入Map
        optionItemsMap["minute"] = minuteOptionsItems

        /** 生成小时选择的数据 */
        val hourOptionsItems = arrayListOf<String>()
        val timeOptionsItems = arrayListOf<Int>()
        val time = arrayListOf<String>()
        // Labels are the bare hour number plus the hitch_dot string, with no leading zero, which
        // is why restored hours strip one.
        for (j in 0..23) {
            val timeItem = String.format("%d${getString(R.string.hitch_dot)}", j)
            time.add(timeItem)
            timeOptionsItems.add(j)
        }
        // On the first day, hours before the plan hour are dropped, e.g. a plan hour of 14 leaves
        // labels for 14 to 23; on other days all 24 remain.
        timeOptionsItems.forEachIndexed { i, d ->
            if (d >= hourOfDay || !isNow) {
                hourOptionsItems.add(time[i])
            }
        }
        // 将小时放入Map
        optionItemsMap["hour"] = hourOptionsItems

        /** 生成周天选择的数据 */
        val weekOptionsItems = arrayListOf<String>()

        // 添加"今天"的选项
        val timeCutOff = DateTime().plusDays(1).withMillisOfDay(0)
        // "Today" is offered only while the plan time is still before next midnight; otherwise the
        // list starts at "tomorrow".
        if (planTime.isBefore(timeCutOff)) {
            weekOptionsItems.add(activity!!.getString(R.string.hitch_today))
        }

        // 添加"明天"的选项
        weekOptionsItems.add(getString(R.string.hitch_tomorrow))
        val sb = StringBuilder()
        // Fills up to showDays entries. Each date is the plan time plus the current list size,
        // which stays correct whether or not "today" was added.
        for (j in weekOptionsItems.size until showDays) {
            sb.clear()
            val t = planTime.plusDays(weekOptionsItems.size)
            val weekName =
                resources.getStringArray(R.array.hitchSelectDate).toList()[t.dayOfWeek().get() - 1]
            sb.append(t.toString("M月d日 "))
            sb.append(weekName)
            weekOptionsItems.add(sb.toString())
        }

        // 将星期放入Map
        optionItemsMap["week"] = weekOptionsItems

        return optionItemsMap
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onDestroy() {
        // Drops the pending restore steps so they cannot touch wheels after destruction.
        delayHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        delayHandler.removeCallbacksAndMessages(null)
        super.onDismiss(dialog)
    }

    private fun showData() {
        var isTodayCurrentHour = true // 可选的最小的时是否是当前时间
        var isFirstIndex = true
        // Day count comes from the cached driver config for the in-city or cross-city case,
        // falling back to 3 or 16 when any part of that chain is null.
        maxDays = context?.let { MainConfigMgr.getCachedMainConfig(it) }?.preOrderConfigInfo?.driverConfig?.let {
            if (isInCity) it.innerPlanStartTimeDaysInterval else it.crossPlanStartTimeDaysInterval
        } ?: if (isInCity) MAX_DAYS_IN_CITY else MAX_DAYS_OUT_CITY

        /** 时间列表数据生成 */
        var optionItemsMap = getWeekHourMinuteData(maxDays, isFirstIndex, isTodayCurrentHour)
        // The first build treats the first day as selected and its first hour as the plan hour.
        weekOptionsItems = optionItemsMap["week"] ?: arrayListOf()
        hourOptionsItems = optionItemsMap["hour"] ?: arrayListOf()
        minuteOptionsItems = optionItemsMap["minute"] ?: arrayListOf()

        // 生成从今天起可选的日期
        var currentDate = HitchPublishTimeManager.computePublishTime(activity!!, null, isInCity, false)
        // Recommended base time kept for the isRecommendTime comparison on confirm.
        ubtDateTime = currentDate

        // Runs parallel to weekOptionsItems: index i of the day wheel picks dateOptionsItems[i],
        // built with the same today/tomorrow rule and the same plus-size offsets.
        val dateOptionsItems = arrayListOf<DateTime>()

        // 添加"今天"的选项
        hasToday = currentDate.isBefore(DateTime().plusDays(1).withMillisOfDay(0))
        if (hasToday) {
            dateOptionsItems.add(DateTime())
        }

        // 添加"明天"的选项
        dateOptionsItems.add(DateTime().plusDays(1))
        // Days after tomorrow are plan time plus list size, matching the labels built in
        // getWeekHourMinuteData.
        for (j in dateOptionsItems.size until maxDays) {
            dateOptionsItems.add(currentDate.plusDays(dateOptionsItems.size))
        }

        // 若今天过了最晚发单时间，分钟选项更新为0~55全部选项
        if (!hasToday) {
            // With no "today" the first day is tomorrow, so no minute should be cut off.
            minuteOptionsItems = getFullMinuteOptionsItem()
        }

        // The visual settings below are identical for all three wheels.
        weekWheelView?.setTextSize(17f)
        hourWheelView?.setTextSize(17f)
        minuteWheelView?.setTextSize(17f)

        // 设置显示数量
        weekWheelView?.setItemsVisibleCount(3)
        hourWheelView?.setItemsVisibleCount(3)
        minuteWheelView?.setItemsVisibleCount(3)

        // 设置分割线的颜色
        weekWheelView?.setDividerColor(0)
        hourWheelView?.setDividerColor(0)
        minuteWheelView?.setDividerColor(0)

        // 中间选中的颜色
        context?.apply {
            val textColor = ContextCompat.getColor(this, R.color.hitch_color_333333)
            weekWheelView?.setTextColorCenter(textColor)
            hourWheelView?.setTextColorCenter(textColor)
            minuteWheelView?.setTextColorCenter(textColor)
        }

        // 选项之间的间距
        weekWheelView?.setLineSpacingMultiplier(2.6f)
        hourWheelView?.setLineSpacingMultiplier(2.6f)
        minuteWheelView?.setLineSpacingMultiplier(2.6f)

        // 关闭循环滚动
        weekWheelView?.setCyclic(false)
        hourWheelView?.setCyclic(false)
        minuteWheelView?.setCyclic(false)

        // 设置适配器
        weekWheelView?.adapter = HitchArrayWheelAdapter(weekOptionsItems)
        hourWheelView?.adapter = HitchArrayWheelAdapter(hourOptionsItems)
        minuteWheelView?.adapter = HitchArrayWheelAdapter(minuteOptionsItems)

        // 初始化选中的文本
        var selectWeek = weekOptionsItems[0]
        // Needs non-empty lists; the fallbacks above keep the hour and minute lists filled.
        var selectHour = hourOptionsItems[0]
        var selectMin = minuteOptionsItems[0]

        // Parses the number before "点" and "分", defaulting to 0 when that text is not a number.
        ubtHour = selectHour.split("点").getOrNull(0).toIntOrDefault(0)
        ubtMin = selectMin.split("分").getOrNull(0).toIntOrDefault(0)
        // 若今天过了最晚发单时间，默认选中小时列表的第8项
        if (!hasToday) {
            // Without "today" the default hour is the ninth entry rather than the first.
            hourWheelView?.currentItem = 8
            selectHour = hourOptionsItems[hourWheelView.currentItem]
        }

        /**
         * 设置天数的监听
         */
        weekWheelView?.setOnItemSelectedListener { index ->
            if (weekWheelView == null) return@setOnItemSelectedListener
            // The same index is used for the label and the date, which relies on the two lists
            // being parallel.
            selectWeek = weekOptionsItems[index]
            currentDate = dateOptionsItems[index]

            // 当前选中的小时
            val beforeOptionsHour = hourWheelView.currentItem
            // The label is taken before the hour list is rebuilt, so a dragged hour can be found
            // again by text.
            val beforeOptionsHourSelect = hourOptionsItems[beforeOptionsHour]
            // 当前选中的是否是当天...
            isFirstIndex = index == 0
            // 获取新的小时选择列表
            optionItemsMap = getWeekHourMinuteData(maxDays, isFirstIndex, isTodayCurrentHour)
            // When the user has dragged, the old hour label is looked up in the new list, falling
            // back to the first entry; otherwise the default position is chosen.
            hourOptionsItems = optionItemsMap["hour"] ?: arrayListOf()
            // 刷新小时
            var currentHour = beforeOptionsHour

            if (isDraggered) {
                if (hourOptionsItems.contains(beforeOptionsHourSelect)) {
                    hourOptionsItems.forEachIndexed { i, s ->
                        if (s == beforeOptionsHourSelect) {
                            currentHour = i
                        }
                    }
                } else {
                    currentHour = 0
                }
            } else {
                // Default positions: the first hour on "today", otherwise the ninth entry.
                currentHour = if (index != 0) {
                    8
                } else {
                    if (hasToday) {
                        0
                    } else {
                        8
                    }
                }
            }

            // 获取新的小时选择列表
            optionItemsMap = getWeekHourMinuteData(maxDays, isFirstIndex, currentHour == 0)
            // Rebuilt with currentHour == 0 as the plan-hour flag, so minutes are trimmed only
            // when the first hour of the first day is selected.
            hourOptionsItems = optionItemsMap["hour"] ?: arrayListOf()
            minuteOptionsItems = optionItemsMap["minute"] ?: arrayListOf()

            hourWheelView?.adapter = HitchArrayWheelAdapter(hourOptionsItems)
            // The minute wheel keeps its position, not its label, across the rebuild; when the new
            // list is shorter, the same index can show a different minute.
            val beforeOptionsMinute =
                minuteWheelView.currentItem
            minuteWheelView?.adapter =
                HitchArrayWheelAdapter(minuteOptionsItems)
            minuteWheelView?.currentItem =
                beforeOptionsMinute

            // Repeats the hour lookup against the list actually given to the adapter, then moves
            // the wheel there.
            if (isDraggered) {
                if (hourOptionsItems.contains(beforeOptionsHourSelect)) {
                    hourOptionsItems.forEachIndexed { i, s ->
                        if (s == beforeOptionsHourSelect) {
                            currentHour = i
                        }
                    }
                } else {
                    currentHour = 0
                }
                hourWheelView?.currentItem = currentHour
            } else {
                if (index == 0 && hasToday) {
                    hourWheelView?.currentItem = 0
                    currentHour = 0
                } else {
                    // 非今天时，默认选中小时列表的第8项
                    currentHour = 8
                    hourWheelView?.currentItem = currentHour
                }
            }
            // currentHour must be a valid index in the rebuilt list, or this lookup fails.
            selectHour = hourOptionsItems[currentHour]
            // 获取分钟角标
            selectMin = minuteOptionsItems[minuteWheelView.currentItem]

            // The restore path clears this flag before a programmatic selection, so that pass
            // skips the timestamp update and conflict check, then resets it.
            if (weekRefreshFlag) {
                // 时间戳
                currentDate = currentDate.withHourOfDay(
                    selectHour.replace(getString(R.string.hitch_dot), "").trim().toInt()
                )
                currentDate = currentDate.withMinuteOfHour(
                    selectMin.replace("分", "").trim().toInt()
                )
                // 校验是否有冲突的顺路行程
                checkConflictDriverJourney(currentDate.toDate())
            } else {
                weekRefreshFlag = true
            }
            context?.apply {
                HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_DATE)
            }
        }

        /**
         * 设置小时的监听
         */
        hourWheelView?.setOnItemSelectedListener { index ->
            if (weekWheelView == null) return@setOnItemSelectedListener
            // Needed to tell the programmatic default positions from a real drag.
            val weekItem = weekWheelView.currentItem

            // 用以判断是否是滑动的第一个
            val isTodayFirst = if (index == 0) {
                weekItem == 0
            } else {
                index < 0 || (weekItem != 0 && index == 8)
            }
            // Index 0 on the first day and index 8 on any other day are the default positions the
            // code sets itself; any other position marks the hour as dragged, and later day
            // changes then keep it.
            if (isTodayFirst.not() && isSuggestHourBol.not()) {
                isDraggered = true
            }
            selectHour = hourOptionsItems[index]
            // 是否是推荐时间所在的小时
            isTodayCurrentHour =
                selectHour.replace(getString(R.string.hitch_dot), "").toInt() == HitchPublishTimeManager.computePublishTime(activity!!, null, isInCity, false).hourOfDay
            // 获取新的分钟选择列表
            optionItemsMap = getWeekHourMinuteData(maxDays, isFirstIndex, isTodayCurrentHour)
            // Minutes are trimmed only if the first day is selected and this hour equals the plan
            // hour.
            minuteOptionsItems = optionItemsMap["minute"] ?: arrayListOf()

            // 当前选中的分钟角标
            var selectIndex = 0
            // selectIndex must stay inside the new minute list for the following lookup.
            if (isSuggestHourBol) {
                isSuggestHourBol = false
                selectIndex = minuteCurrentItem
            } else {
                selectIndex = minuteWheelView.currentItem
            }
            minuteWheelView?.adapter =
                HitchArrayWheelAdapter(minuteOptionsItems)
            minuteWheelView?.currentItem = selectIndex
            selectMin = minuteOptionsItems[minuteWheelView.currentItem]

            // Same one-shot suppression as weekRefreshFlag, used by the hour restore step.
            if (hourRefreshFlag) {
                // 时间戳
                currentDate = currentDate.withHourOfDay(
                    selectHour.replace(getString(R.string.hitch_dot), "").trim().toInt()
                )
                currentDate = currentDate.withMinuteOfHour(
                    selectMin.replace("分", "").trim().toInt()
                )
                // 校验是否有冲突的顺路行程
                checkConflictDriverJourney(currentDate.toDate())
            } else {
                hourRefreshFlag = true
            }
            context?.apply {
                HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_HOUR)
            }
        }

        /**
         * 设置分钟的监听
         */
        minuteWheelView?.setOnItemSelectedListener { index ->
            if (tvConfirm == null) {
                return@setOnItemSelectedListener
            }

            // Always rebuilds the timestamp and runs the conflict check, so the last restore step
            // ends in exactly one check.
            selectMin = minuteOptionsItems[index]
            // 时间戳
            currentDate = currentDate.withHourOfDay(
                selectHour.replace(getString(R.string.hitch_dot), "").trim().toInt()
            )
            currentDate = currentDate.withMinuteOfHour(
                selectMin.replace("分", "").trim().toInt()
            )
            // 校验是否有冲突的顺路行程
            checkConflictDriverJourney(currentDate.toDate())
            context?.apply {
                HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_MINUTE)
            }
        }

        ivClose?.setOnClickListener {
            context?.apply {
                HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_CLOSE)
            }
            dismiss()
        }

        tvConfirm?.setOnClickListener {
            // 时间戳
            currentDate = currentDate.withHourOfDay(
                selectHour.replace(getString(R.string.hitch_dot), "").trim().toInt()
            )
            currentDate = currentDate.withMinuteOfHour(
                selectMin.replace("分", "").trim().toInt()
            )

            // Logs the before and after times and whether the trip is cross-city ("1") or in-city
            // ("0").
            HitchUbt.onEvent(activity!!, HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_TIME_DIALOG_CONFIRM,
                Pair("flagType", "备注信息"),
                Pair("flagValue", JSONObject()
                    .put("befPlanStartTime", befPlanStartTime.toString("yyyy-MM-dd HH:mm"))
                    .put("aftPlanStartTime", currentDate.toString("yyyy-MM-dd HH:mm"))
                    .put("iscrosscity", if (isInCity) "0" else "1").toString()))

            // Compared as formatted strings to the recommended base time with ubtHour and ubtMin,
            // so seconds and milliseconds do not matter.
            val currentTime = currentDate.toString(FORMAT_ORDER_TIME)
            var ubtDateTime: String? = null
            // Stays null when no base time was stored, and then isRecommendTime is false.
            this.ubtDateTime?.run {
                ubtDateTime = this.withHourOfDay(this@HitchDriverPublishDateTimeDialog.ubtHour ?: 0)
                    .withMinuteOfHour(this@HitchDriverPublishDateTimeDialog.ubtMin ?: 0)
                    .toString(FORMAT_ORDER_TIME)
            }
            callback?.invoke(
                selectWeek.split(" ")[0],
                selectHour,
                selectMin,
                currentDate.toDate(),
                currentTime == ubtDateTime
            )
            dismiss()
        }

        /*
         * 恢复上次选择的时间
         */
        if (!lastDateStr.isNullOrEmpty()) {
            // Splits "date H:mm" by spaces and colons; a value missing either part fails on
            // indexing.
            lastDateStr?.let { lastDate ->
                val dateStr = lastDate.split(" ")[0]
                var hourStr = lastDate.split(" ")[1].split(":")[0]
                val minStr = lastDate.split(" ")[1].split(":")[1]
                // Turns "08" into "8" to match hour labels; minutes keep two digits because the
                // minute labels are zero-padded.
                if (hourStr.startsWith("0")) {
                    hourStr = hourStr.substring(1)
                }
                weekOptionsItems.forEachIndexed { eachIndex, item ->
                    val itemDate = item.split(" ")[0]
                    if (itemDate == dateStr) {
                        // Index 0 means today when "today" exists and tomorrow otherwise; e.g.
                        // index 2 adds 2 days with today and 3 without.
                        befPlanStartTime = befPlanStartTime.plusDays(if (hasToday) eachIndex else eachIndex + 1)
                        weekWheelView?.currentItem = eachIndex
                        weekRefreshFlag = false
                        weekWheelView?.onItemSelected()
                    }
                }
                // The hour step runs 400 ms later and the minute step 400 ms after that, each
                // reading the option lists as the step before left them.
                delayHandler.postDelayed({
                    hourOptionsItems.forEachIndexed { i, itemHour ->
                        if (itemHour == hourStr + getString(R.string.hitch_dot)) {
                            hourWheelView?.currentItem = i
                            hourRefreshFlag = false
                            hourWheelView?.onItemSelected()
                        }
                    }
                    delayHandler.postDelayed({
                        for (i in minuteOptionsItems.indices) {
                            if (minuteOptionsItems[i] == minStr + getString(R.string.hitch_min)) {
                                minuteWheelView?.currentItem = i
                            }
                        }
                        minuteWheelView?.onItemSelected()
                    }, 400)
                }, 400)
                // Set at once with the parsed hour and minute, before the delayed steps run, so
                // the page event below already logs the restored time.
                befPlanStartTime = befPlanStartTime
                    .withHourOfDay(hourStr.toInt())
                    .withMinuteOfHour(minStr.toInt())
            }
        } else if (lastModifyOrderDate.isNullOrEmpty()) {
            // Default "before" time uses the first hour and minute labels, even when the wheel
            // default is the ninth hour.
            val selectTimeHour = hourOptionsItems[0]
            befPlanStartTime = befPlanStartTime
                .withHourOfDay(selectTimeHour.replace(getString(R.string.hitch_dot), "").trim().toInt())
            val selectTimeMinute = minuteOptionsItems[0]
            befPlanStartTime = befPlanStartTime
                .withMinuteOfHour(selectTimeMinute.replace(getString(R.string.hitch_min), "").trim().toInt())
            // currentDate uses the labels actually selected, which may be the ninth hour when
            // there is no "today".
            currentDate = currentDate.withHourOfDay(
                selectHour.replace(getString(R.string.hitch_dot), "").trim().toInt()
            )
            currentDate = currentDate.withMinuteOfHour(
                selectMin.replace("分", "").trim().toInt()
            )
            // Without a restore, the initial default gets checked for conflicts right away.
            checkConflictDriverJourney(currentDate.toDate())
        } else {
            // Same restore flow as above, but dates are matched against dateOptionsItems in
            // yyyy-MM-dd form instead of day labels.
            lastModifyOrderDate?.let { lastDate ->
                val dateStr = lastDate.split(" ")[0]
                var hourStr = lastDate.split(" ")[1].split(":")[0]
                val minStr = lastDate.split(" ")[1].split(":")[1]
                if (hourStr.startsWith("0")) {
                    hourStr = hourStr.substring(1)
                }
                dateOptionsItems.forEachIndexed { eachIndex, item ->
                    val itemDate = item.toString("yyyy-MM-dd")
                    if (itemDate == dateStr) {
                        // Same day offset as the lastDateStr branch: index 0 counts as today only
                        // when "today" is offered.
                        befPlanStartTime = befPlanStartTime.plusDays(if (hasToday) eachIndex else eachIndex + 1)
                        weekWheelView?.currentItem = eachIndex
                        weekRefreshFlag = false
                        weekWheelView?.onItemSelected()
                    }
                }
                delayHandler.postDelayed({
                    hourOptionsItems.forEachIndexed { i, itemHour ->
                        if (itemHour == hourStr + getString(R.string.hitch_dot)) {
                            hourWheelView?.currentItem = i
                            hourRefreshFlag = false
                            hourWheelView?.onItemSelected()
                        }
                    }
                    delayHandler.postDelayed({
                        for (i in minuteOptionsItems.indices) {
                            if (minuteOptionsItems[i] == minStr + getString(R.string.hitch_min)) {
                                minuteWheelView?.currentItem = i
                            }
                        }
                        minuteWheelView?.onItemSelected()
                    }, 400)
                }, 400)
                befPlanStartTime = befPlanStartTime
                    .withHourOfDay(hourStr.toInt())
                    .withMinuteOfHour(minStr.toInt())
            }
        }

        context?.apply {
            // Page event sent once per showData with the default or restored start time.
            HitchUbt.onEvent(
                this,
                HitchPageUbtLogValues.PAGE_DRIVER_PUBLISH_CHOOSE_TIME,
                Pair("additionType", "备注信息"),
                Pair(
                    "additionValue",
                    HashMap<String, String>().apply {
                        put("isCrossCity", if (isInCity) "0" else "1")
                        put("defaultPlanStartTime", befPlanStartTime.toString("yyyy-MM-dd HH:mm"))
                    }.toJson()
                )
            )
        }
        // Logs taps on the blank area, which cancel the dialog because
        // setCanceledOnTouchOutside(true) is set.
        setOnCancelListener {
            context?.let {
                HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DIRVER_CHOOSE_TIME_BLANK)
            }
        }
    }

    override fun setConfirmEnable(enable: Boolean, errorMsg: String) {
        // Result of the conflict check: enables or disables confirm and shows the message under
        // the title.
        tvConfirm?.isEnabled = enable
        tvSubTitle?.text = errorMsg
    }

    override fun showError(errorMessage: String?) {
        toast(errorMessage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is registered before showData, because showData can start a conflict
        // check.
        setPresenter(presenter)
        setCanceledOnTouchOutside(true)
        showData()
    }
}
