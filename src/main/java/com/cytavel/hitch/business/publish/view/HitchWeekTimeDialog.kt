/*
 * Shows a bottom-sheet picker with three wheels (day, hour, minute) and an optional "around this
 * time" checkbox, then hands the chosen departure time to the caller through `callback`. The
 * caller must set the setters and callbacks before the view is created, because `onViewCreated`
 * reads them once: `getData` (passengers only) sets the checkbox, then `showData` builds the
 * lists, wires the wheel listeners and moves the wheels to a suggested or previous time. Each
 * wheel's listener rebuilds the lists of the wheels after it through `getWeekHourMinuteData`, and
 * `showTimeAroundCheck` recomputes the checkbox status after every change. Confirm, cancel and
 * dismiss each report through their own callback and log tracking events.
 */
package com.cytavel.hitch.business.publish.view

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.contrarywind.view.WheelView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.business.route.adapter.HitchArrayWheelAdapter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

import java.util.Date

import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.json.JSONObject

/**
 * 时间选择器dialog
 */
class HitchWeekTimeDialog : HitchBaseDialog() {

    companion object {
        /**
         * Puts `status` into the arguments bundle; `onCreate` reads it back into
         * `fromPaxStartTimeStatus`, which decides the checkbox state when a previous date is
         * restored.
         */
        fun newInstance(status: Int): HitchWeekTimeDialog {
            val fragment = HitchWeekTimeDialog()
            val args = Bundle()
            args.putInt(TIME_CHOOSE_STATUS, status)
            fragment.arguments = args
            return fragment
        }

        private const val TIME_CHOOSE_STATUS = "time_choose_status"

        /**
         * Pattern used to compare the confirmed time with the default time, and for the start-time
         * tracking values.
         */
        const val FORMAT_ORDER_TIME = "yyyy-MM-dd HH:mm"
        const val MAX_DAYS_IN_CITY = 3 //可选智能相对当前时间   的天数
        const val MAX_DAYS_OUT_CITY = 16 //可选智能相对当前时间   的天数

        /**
         * Values of `passengerStartTimeStatus` and `driverInviteStartTimeStatus` that are passed
         * to `callback`; `STATUS_DEFAULT` also means the checkbox is unchecked.
         */
        const val STATUS_DEFAULT = 0 // 没有选择，默认初始状态
        const val STATUS_READY_TO_GO = 1 // 随时可走
        const val STATUS_IN_15_MINUTES = 2 // 距离出发时间前后15分钟
        const val STATUS_IN_30_MINUTES = 3 // 距离出发时间前后30分钟
        const val STATUS_DRIVER_CHECKED = 4 // 司机邀请乘客勾选了前后15/30分钟的情况

        /**
         * Values of `ubtPaxStartTimeStatus`: the checkbox is visible and checked, visible and
         * unchecked, or not visible.
         */
        const val UBT_STATUS_CHECKED = 1
        const val UBT_STATUS_UN_CHECKED = 2
        const val UBT_STATUS_INVISIBLE = 0
    }

    /**
     * Previous departure time in the form "<day label> HH:mm"; when it is set, the wheels are
     * restored to it instead of using the suggested time.
     */
    private var lastDateStr: String? = null

    /**
     * Runs the delayed hour and minute restores; its pending posts are removed in `onDismiss` and
     * `onDestroy` so they do not touch a view that is gone.
     */
    private val delayHandler: Handler = Handler()

    /**
     * Called once on confirm with the first word of the day label, the hour and minute labels, the
     * full date, both time-around statuses, and whether the time still equals the default the
     * dialog opened with.
     */
    var callback: ((publishDate: String, hour: String, minute: String, date: Date, status: Int, driverInviteStatus: Int, isDefaultTime: Boolean) -> Unit)? = null
    // 隐藏callback
    var dismissCallback: ((ubtStatus: String) -> Unit)? = null

    /**
     * Invoked only for passengers, from the cancel button and from the dialog's cancel listener.
     */
    var cancelCallback: (() -> Unit)? = null

    /**
     * Receives every change of the time-around checkbox, before the statuses are updated.
     */
    var checkedCallback: ((checked: Boolean) -> Unit)? = null

    /**
     * Null when the dialog was created without arguments; the checkbox is then checked when a
     * previous date is restored.
     */
    private var fromPaxStartTimeStatus: Int? = null

    private var maxDays = MAX_DAYS_IN_CITY //可选智能相对当前时间   的天数
    private var isInCity = true //区分   是市内还是市外
    private var isPassenger = true //区分乘客和司机

    /**
     * Set once the user moves the hour wheel away from its default position; after that, changing
     * the day keeps the same hour label when the new list has it.
     */
    private var isDraggered = false
    /**
     * True while an hour change comes from `doSuggestTime`, so the hour listener takes the minute
     * index from `minuteCurrentItem` and does not count the change as a drag.
     */
    private var isSuggestHourBol = false  //是否是 小时推荐
    private var minuteCurrentItem = 0   //推荐时间的分钟滚轮位置

    /**
     * Starts at the moment the dialog is built; `showData` moves it to the initial selection, and
     * it is logged as the time before the user changed anything.
     */
    private var befPlanStartTime = DateTime()
    /**
     * Labels now shown on each wheel; they are replaced whenever a listener rebuilds the lists,
     * and are matched by text when a previous time is restored.
     */
    var weekOptionsItems = arrayListOf<String>()
    var hourOptionsItems = arrayListOf<String>()
    var minuteOptionsItems = arrayListOf<String>()

    /**
     * True when the computed publish time falls before tomorrow's midnight, which means the first
     * day entry is "today".
     */
    private var hasToday = true

    /**
     * Checkbox label kept for callers; it is emptied whenever the checkbox is unchecked.
     */
    var timeAroundText = ""
        private set

    private var passengerStartTimeStatus = STATUS_DEFAULT // 乘客勾选的status
    /**
     * Starts as checked for drivers and becomes `STATUS_DEFAULT` only when the checkbox is
     * unchecked.
     */
    private var driverInviteStartTimeStatus = STATUS_DRIVER_CHECKED //司机端tips勾选状态
    private var isDriverInviteShowTimeCheck: Boolean = false

    var ubtPaxStartTimeStatus = UBT_STATUS_INVISIBLE // ubt专门计算开关状态
        private set

    /**
     * Current time in `FORMAT_ORDER_TIME`, captured when the lists are built.
     */
    var currentInitTime: String = ""

    /**
     * The default selection: the computed publish day together with the first hour and minute
     * labels. `onConfirm` compares against it to set `isDefaultTime`.
     */
    var ubtDateTime: DateTime? = null
    var ubtHour: Int? = null
    var ubtMin: Int? = null

    override fun getContentViewId() = R.layout.hitch_dialog_picker_week_time_layout

    override fun useBottomSheet() = true

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    fun setLastDateStr(lastDateStr: String?) {
        this.lastDateStr = lastDateStr
    }

    /**
     * Sets the checkbox's starting state. With no previous date it follows the grey-config switch,
     * which is read inside a coroutine. With a previous date it is checked unless the argument
     * status is `STATUS_DEFAULT`.
     */
    private fun getData() {
        if (lastDateStr.isNullOrEmpty()) {
            getCoroutine()?.launch {
                context?.let {
                    requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).isChecked =
                            HitchGreyConfigManager.checkGreyConfig(it, "start.time.config")
                }
            }
        } else {
            if (fromPaxStartTimeStatus == null || fromPaxStartTimeStatus != STATUS_DEFAULT) {
                requireView()?.findViewById<CheckBox>(R.id.timeAroundCheckbox)?.isChecked = true
            } else {
                requireView()?.findViewById<CheckBox>(R.id.timeAroundCheckbox)?.isChecked = false
            }
        }

        // Computes the tracking status from the checkbox as it is now; `showTimeAroundCheck`
        // recomputes it after the wheels are set.
        val checkBox = requireView()?.findViewById<CheckBox>(R.id.timeAroundCheckbox)
        ubtPaxStartTimeStatus = if (checkBox?.isVisible == true) {
            if (checkBox.isChecked) UBT_STATUS_CHECKED else UBT_STATUS_UN_CHECKED
        } else UBT_STATUS_INVISIBLE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromPaxStartTimeStatus = arguments?.getInt(TIME_CHOOSE_STATUS)
    }


    override fun onDestroy() {
        // Drops the pending restore posts so they do not call `requireView` after the view is
        // destroyed.
        delayHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports the last tracking status on every dismissal, whether the dialog was confirmed or
        // cancelled.
        dismissCallback?.invoke(ubtPaxStartTimeStatus.toString())
        delayHandler?.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Opens the sheet to four fifths of the screen height.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4 / 5)
        setBottomSheetTouchCancelable()
    }

    /**
     * Builds the labels for the three wheels from a freshly computed publish time. Minutes are cut
     * to those at or after the publish minute only when `existToday` and `isNow` are both true.
     * Hours are cut to those at or after the publish hour whenever `existToday` is true. The day
     * list has `maxDays` entries when `maxDays` is larger than the count of today/tomorrow
     * entries.
     */
    private fun getWeekHourMinuteData(maxDays: Int, existToday: Boolean, isNow: Boolean): HashMap<String, ArrayList<String>> {
        val resultHashMap = HashMap<String, ArrayList<String>>()

        // Recomputed on every call, so the lists follow the clock while the dialog stays open.
        val dateTime = HitchPublishTimeManager.computePublishTime(requireActivity(), null, isInCity, isPassenger)
        val hour = dateTime.hourOfDay
        val minute = dateTime.minuteOfHour

        val minuteList = arrayListOf<String>()
        val minuteList5 = arrayListOf<String>()
        val minuteList5Number = arrayListOf<Int>()
        // Builds the twelve labels 0, 5, …, 55 minutes; for example, i = 3 gives tens digit 1 and
        // units 5, so "15分".
        for (i in 0..11) {
            val m = String.format("%d%d分", i / 2 * 1, (i % 2) * 5)
            minuteList5.add(m)
            minuteList5Number.add(i * 5)
        }
        // For example, with the publish minute at 37 and both flags true, only "40分" to "55分" are
        // kept.
        minuteList5Number.forEachIndexed { index, number ->
            if (number >= minute || !existToday || (existToday && !isNow)) {
                minuteList.add(minuteList5[index])
            }
        }
        // At minutes 56 to 59 no slot is left, so the full twelve slots are used instead of an
        // empty wheel.
        if (!minuteList.isNotEmpty()) {
            for (index in minuteList5Number.indices) {
                minuteList.add(minuteList5[index])
            }
        }

        val hourList = arrayListOf<String>()
        val hourListStr = arrayListOf<String>()
        val hourList2 = arrayListOf<Int>()
        for (i in 0..23) {
            val m = String.format("%d" + getString(R.string.hitch_dot), i)
            hourListStr.add(m)
            hourList2.add(i)
        }
        // For example, with the publish hour at 14 and `existToday` true, the list runs from 14 to
        // 23, so index 0 is the publish hour.
        hourList2.forEachIndexed { index, number ->
            if (number >= hour || !existToday) {
                hourList.add(hourListStr[index])
            }
        }

        val citysList: ArrayList<String> = arrayListOf()
        var allDistanceDays = 0
        // "Today" is offered only when the publish time is still before tomorrow's midnight.
        if (dateTime.isBefore(DateTime().plusDays(1).withMillisOfDay(0))) {
            citysList.add(requireActivity().getString(R.string.hitch_today))
        }
        citysList.add(getString(R.string.hitch_tomorrow))
        allDistanceDays = citysList.size
        val stringBuilder = StringBuilder()
        // Adds dated entries until the list holds `maxDays`; each date is the publish time plus
        // the current list size. For example, with `maxDays` 3 and today present, one dated entry
        // is added, for the publish time plus two days.
        if (allDistanceDays in 0 until maxDays) {
            while (allDistanceDays < maxDays) {
                val weekdays = dateTime.plusDays(citysList.size)
                val ar = resources.getStringArray(R.array.hitchSelectDate)
                // Joda's day of week runs from 1 (Monday) to 7, so it is shifted down by one to
                // index the label array.
                val weekStr = ar[weekdays.dayOfWeek().get() - 1]
                stringBuilder.clear()
                stringBuilder.append(weekdays.toString("M月d日 "))
                stringBuilder.append(weekStr)
                citysList.add(stringBuilder.toString())
                allDistanceDays++
            }
        }

        resultHashMap["minute"] = minuteList
        resultHashMap["hour"] = hourList
        resultHashMap["week"] = citysList
        return resultHashMap
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        // Drivers skip the checkbox setup, so their checkbox state is left as the layout gives it.
        if (isPassenger) getData()
        showData()
    }

    private fun showData() {
        // Passengers use the fixed day limits; drivers take them from the cached main config and
        // fall back to the same constants when it is missing.
        maxDays = if (isPassenger) {
            if (isInCity) {
                MAX_DAYS_IN_CITY
            } else {
                MAX_DAYS_OUT_CITY
            }
        } else {//司机端按配置取可选天数
            val config = context?.let { MainConfigMgr.getCachedMainConfig(it)?.preOrderConfigInfo?.driverConfig }
            if (isInCity) config?.innerPlanStartTimeDaysInterval ?: MAX_DAYS_IN_CITY
            else config?.crossPlanStartTimeDaysInterval ?: MAX_DAYS_OUT_CITY
        }

        var isToday = true
        var isCurrentHour = true
        // First build, as if the first day and the current hour were selected, so the minute and
        // hour lists start at the publish time.
        var datas = getWeekHourMinuteData(maxDays, isToday, isCurrentHour) // 初始化 按照 当前时间
        weekOptionsItems = datas["week"] ?: arrayListOf()
        hourOptionsItems = datas["hour"] ?: arrayListOf()
        minuteOptionsItems = datas["minute"] ?: arrayListOf()

        var week = ""
        var hour = ""
        var minute = ""
        var selected = HitchPublishTimeManager.computePublishTime(requireActivity(), null, isInCity, isPassenger)
        ubtDateTime = selected
        currentInitTime = DateTime().toString(FORMAT_ORDER_TIME)
        // 每一项日期对应的时间
        val dayResArray = arrayListOf<DateTime>()
        if (selected.isBefore(DateTime().plusDays(1).withMillisOfDay(0)))
            hasToday = true
        else
            hasToday = false
        if (hasToday) {
            dayResArray.add(DateTime())
        }
        dayResArray.add(DateTime().plusDays(1))
        var daySize = dayResArray.size
        // Grows the list to `maxDays` entries, each one the publish time plus the current list
        // size, so it keeps the same length as the day labels.
        while (daySize < maxDays) {
            daySize++
            dayResArray.add(selected.plusDays(dayResArray.size))
        }

        // With no "today" entry every minute slot is valid, so the minute list is not cut.
        if (!hasToday) {
            minuteOptionsItems = getFullMinuteOptionsItem()
        }

        requireView().findViewById<WheelView>(R.id.weekWheelView).setTextSize(17f)
        requireView().findViewById<WheelView>(R.id.hourWheelView).setTextSize(17f)
        requireView().findViewById<WheelView>(R.id.minuteWheelView).setTextSize(17f)

        context?.let {
            requireView().findViewById<WheelView>(R.id.weekWheelView).setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
            requireView().findViewById<WheelView>(R.id.hourWheelView).setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
            requireView().findViewById<WheelView>(R.id.minuteWheelView).setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
        }
        requireView().findViewById<WheelView>(R.id.weekWheelView).setLineSpacingMultiplier(2.2f)
        requireView().findViewById<WheelView>(R.id.hourWheelView).setLineSpacingMultiplier(2.2f)
        requireView().findViewById<WheelView>(R.id.minuteWheelView).setLineSpacingMultiplier(2.2f)
        requireView().findViewById<WheelView>(R.id.weekWheelView).setCyclic(false)
        requireView().findViewById<WheelView>(R.id.hourWheelView).setCyclic(false)
        requireView().findViewById<WheelView>(R.id.minuteWheelView).setCyclic(false)
        val weekAdapter = HitchArrayWheelAdapter(weekOptionsItems)
        requireView().findViewById<WheelView>(R.id.weekWheelView).setAdapter(weekAdapter)
        val hourAdapter = HitchArrayWheelAdapter(hourOptionsItems)
        requireView().findViewById<WheelView>(R.id.hourWheelView).setAdapter(hourAdapter)
        val minuteAdapter = HitchArrayWheelAdapter(minuteOptionsItems)
        requireView().findViewById<WheelView>(R.id.minuteWheelView).setAdapter(minuteAdapter)
        // The first item of each list is the default selection; its hour and minute become
        // `ubtHour` and `ubtMin`, the default that `onConfirm` compares against.
        week = weekOptionsItems[0]
        hour = hourOptionsItems!![0]
        minute = minuteOptionsItems!![0]
        ubtHour = hour.split("点").getOrNull(0).toIntOrDefault(0)
        ubtMin = minute.split("分").getOrNull(0).toIntOrDefault(0)
        //没有今天时，小时默认选中第8项
        if (!hasToday) {
            // With no "today" the hour list is full from 0, so index 8 preselects hour 8; the
            // suggestion message is hidden because `doSuggestTime` does not move the minute wheel
            // in this case.
            requireView().findViewById<WheelView>(R.id.hourWheelView).setCurrentItem(8)
            hour = hourOptionsItems!![requireView().findViewById<WheelView>(R.id.hourWheelView).currentItem]
            requireView().findViewById<View>(R.id.tvSuggestMsg).makeGone()
        }
        // When the day changes, the hour list is rebuilt (cut only for index 0). The hour is kept
        // by label after a drag; otherwise it goes to 0 (first day while "today" exists) or 8. The
        // minute list is then rebuilt and cut only when that hour index is 0, and the minute wheel
        // keeps its old index.
        requireView().findViewById<WheelView>(R.id.weekWheelView).setOnItemSelectedListener {
            // Skips the update when the view is gone, since a callback can arrive after the view
            // is destroyed.
            view?.findViewById<View>(R.id.weekWheelView) ?: return@setOnItemSelectedListener


            week = weekOptionsItems[it]
            selected = dayResArray[it]

            var hourPosition = requireView().findViewById<WheelView>(R.id.hourWheelView).currentItem
            val hourResult = hourOptionsItems[hourPosition]

            // Index 0 counts as the earliest day: with "today" it is today, and without it it is
            // tomorrow.
            isToday = it == 0
            datas = this.getWeekHourMinuteData(maxDays, isToday, isCurrentHour)
            hourOptionsItems = datas["hour"] ?: arrayListOf()

            if (isDraggered) {//hour滚动过，沿用上次选中的小时
                hourPosition = if (hourOptionsItems.contains(hourResult)) {
                    hourOptionsItems.indexOf(hourResult)
                } else
                    0
            } else {
                hourPosition = if (it == 0 && hasToday) {
                    0
                } else {
                    8
                }
            }
            //更新hour分钟数据
            datas = this.getWeekHourMinuteData(maxDays, isToday, hourPosition == 0)
            hourOptionsItems = datas["hour"] ?: arrayListOf()
            minuteOptionsItems = datas["minute"] ?: arrayListOf()

            requireView().findViewById<WheelView>(R.id.hourWheelView).setAdapter(HitchArrayWheelAdapter(hourOptionsItems))
            // The index is kept rather than the label, so the same position may now show a
            // different minute.
            val minuteCurrentItem = requireView().findViewById<WheelView>(R.id.minuteWheelView).currentItem
            requireView().findViewById<WheelView>(R.id.minuteWheelView).setAdapter(HitchArrayWheelAdapter(minuteOptionsItems))
            requireView().findViewById<WheelView>(R.id.minuteWheelView).setCurrentItem(minuteCurrentItem)

            // Repeats the hour choice above to move the wheel itself; in the case of the first day
            // without a drag it stays 0.
            var hourTarget = 0
            if (isDraggered) {//有拖动
                hourTarget = if (hourOptionsItems.contains(hourResult)) {
                    hourOptionsItems.indexOf(hourResult)
                } else
                    0
                requireView().findViewById<WheelView>(R.id.hourWheelView).setCurrentItem(hourTarget)
            } else {//未滑动
                if (it == 0 && hasToday) {
                    requireView().findViewById<WheelView>(R.id.hourWheelView).setCurrentItem(0)
                } else {
                    hourTarget = 8
                    requireView().findViewById<WheelView>(R.id.hourWheelView).setCurrentItem(hourTarget)
                }
            }


            hour = hourOptionsItems[hourTarget]
            minute = minuteOptionsItems[requireView().findViewById<WheelView>(R.id.minuteWheelView).currentItem]
            showTimeAroundCheck()
            if (!isPassenger) {
                context?.let { it1 ->
                    HitchUbt.onEvent(it1, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_DATE)
                }
            }

        }

        // When the hour changes, the move may count as a drag, and the minute list is rebuilt; it
        // is cut only when the chosen hour equals the publish hour on the first day.
        requireView().findViewById<WheelView>(R.id.hourWheelView).setOnItemSelectedListener {
            view?.findViewById<View>(R.id.weekWheelView) ?: return@setOnItemSelectedListener
            // A move counts as a drag unless it lands on the default position of the current day:
            // index 0 on the first day, or index 8 on any other day.
            val beforeHour = if (it == 0) {
                requireView().findViewById<WheelView>(R.id.weekWheelView).currentItem != 0
            } else {
                it > 0 && (requireView().findViewById<WheelView>(R.id.weekWheelView).currentItem == 0 || it != 8)
            }
            if (beforeHour && !isSuggestHourBol) isDraggered = true //有拖动变化
            hour = hourOptionsItems[it]
            // Compares the chosen hour with a freshly computed publish hour, not with the list
            // position.
            isCurrentHour = hour.replace(getString(R.string.hitch_dot), "").toInt() == HitchPublishTimeManager.computePublishTime(requireActivity(), null, isInCity, isPassenger).hourOfDay
            // 更新minute 分钟数据
            datas = getWeekHourMinuteData(maxDays, isToday, isCurrentHour)
            minuteOptionsItems = datas["minute"] ?: arrayListOf()
            // A suggested hour carries its own minute index from `doSuggestTime` and resets the
            // flag, so only the first hour change after the suggestion uses it.
            val minuteCurrentItem = if (isSuggestHourBol) {
                isSuggestHourBol = false
                this.minuteCurrentItem
            } else {
                requireView().findViewById<WheelView>(R.id.minuteWheelView).currentItem
            }
            requireView().findViewById<WheelView>(R.id.minuteWheelView).setAdapter(HitchArrayWheelAdapter(minuteOptionsItems))
            requireView().findViewById<WheelView>(R.id.minuteWheelView).setCurrentItem(minuteCurrentItem)
            minute = minuteOptionsItems[requireView().findViewById<WheelView>(R.id.minuteWheelView).currentItem]
            showTimeAroundCheck()
            if (!isPassenger) {
                context?.let { it1 ->
                    HitchUbt.onEvent(it1, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_HOUR)
                }
            }
        }

        requireView().findViewById<WheelView>(R.id.minuteWheelView).setOnItemSelectedListener {
            // Guards on a view inside the layout, the same way the other wheels guard on the day
            // wheel.
            if (view?.findViewById<View>(R.id.tvPickerSure) == null) return@setOnItemSelectedListener
            minute = minuteOptionsItems[it]
            showTimeAroundCheck()
            if (!isPassenger) {
                context?.let { it1 ->
                    HitchUbt.onEvent(it1, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_MINUTE)
                }
            }
        }

        // Applies the hour and minute labels to the chosen day, logs the before/after times for
        // drivers, works out whether the result still equals the default, then invokes `callback`
        // and dismisses.
        fun onConfirm() {
            selected = selected.withHourOfDay(hour.replace(getString(R.string.hitch_dot), "").trim().toInt())
            selected = selected.withMinuteOfHour(minute.replace("分", "").trim().toInt())
            if (!isPassenger) {
                val flagValue = JSONObject()
                        .put("befPlanStartTime", befPlanStartTime.toString("yyyy-MM-dd HH:mm"))
                        .put("aftPlanStartTime", selected.toString("yyyy-MM-dd HH:mm"))
                        .put("status", if (requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).isChecked) "1" else "2")
                        .put("iscrosscity", if (isInCity) "0" else "1").toString()

                val event = HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_TIME_DIALOG_CONFIRM
                HitchUbt.onEvent(requireActivity(), event, "flagType" to "备注信息", "flagValue" to flagValue)
            }

            val selectDateStr = selected.toString(FORMAT_ORDER_TIME)
            // Rebuilds the default from `ubtDateTime`, `ubtHour` and `ubtMin`, and compares the
            // two at minute precision.
            val currentDateStr = ubtDateTime?.withHourOfDay(ubtHour ?: 0)
                    ?.withMinuteOfHour(ubtMin ?: 0)?.toString(FORMAT_ORDER_TIME)
            val isDefaultTime = selectDateStr == currentDateStr
            // `week.split(" ")[0]` drops the weekday from dated labels, leaving for example
            // "3月5日"; the "today" and "tomorrow" labels are passed through whole if they have no
            // space.
            this.callback?.invoke(week.split(" ")[0], hour, minute, selected.toDate(), passengerStartTimeStatus, driverInviteStartTimeStatus, isDefaultTime)
            dismiss()
        }

        // Drivers only log the close click; only passengers get `cancelCallback`.
        requireView().findViewById<IconFontTextView>(R.id.tvPickerCancel).setOnClickListener {
            if (!isPassenger) {
                context?.let { it1 ->
                    HitchUbt.onEvent(it1, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_CLOSE)
                }
            }
            if (isPassenger) cancelCallback?.invoke()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvPickerSure)?.setOnClickListener {
            onConfirm()
        }


        // Sets the checkbox label and status for the default selection before any wheel is moved.
        showTimeAroundCheck()
        // A new trip starts from the configured suggestion; `befPlanStartTime` keeps the day it
        // was built with and takes the first hour and minute labels.
        if (lastDateStr.isNullOrEmpty()) { //没有上次的出发时间：按推荐时间定位，默认取第一项
            doSuggestTime()
            befPlanStartTime = befPlanStartTime.withHourOfDay(hourOptionsItems[0].replace(getString(R.string.hitch_dot), "").trim().toInt())
            befPlanStartTime = befPlanStartTime.withMinuteOfHour(minuteOptionsItems[0].replace(getString(R.string.hitch_min), "").trim().toInt())
        } else {
            // Expects "<day> H:mm" or "<day> HH:mm"; a leading zero is removed from the hour so it
            // matches hour labels that have no padding, while the minute keeps its two digits to
            // match the minute labels.
            val lastWeek = lastDateStr!!.split(" ")[0]
            val lastHour = lastDateStr!!.split(" ")[1].split(":")[0]
            val lastHour1 = if (lastHour.startsWith("0")) lastHour.substring(1) else lastHour
            val lastMinute = lastDateStr!!.split(" ")[1].split(":")[1]
            // Selecting the day fires its listener, which rebuilds the hour and minute lists; a
            // day label that does not match leaves the wheels at their defaults.
            weekOptionsItems.forEachIndexed { index, s ->
                if (s.split(" ")[0].equals(lastWeek)) {//筛选后的item  为目标天   再进行 hour 和 分钟的位置设定
                    befPlanStartTime = befPlanStartTime.plusDays(index)
                    requireView().findViewById<WheelView>(R.id.weekWheelView).setCurrentItem(index)
                    requireView().findViewById<WheelView>(R.id.weekWheelView).onItemSelected()
                }
            }
            // The hour is matched 400 ms later and the minute 400 ms after that, so that each
            // earlier wheel's listener has rebuilt the next list before its label is searched.
            delayHandler.postDelayed({
                hourOptionsItems.forEachIndexed { index, s ->
                    if (s == "${lastHour1}${getString(R.string.hitch_dot)}") {
                        requireView().findViewById<WheelView>(R.id.hourWheelView).setCurrentItem(index)
                        requireView().findViewById<WheelView>(R.id.hourWheelView).onItemSelected()
                    }
                }
                delayHandler.postDelayed({
                    minuteOptionsItems.forEachIndexed { index, s ->
                        if (s == "${lastMinute}${getString(R.string.hitch_min)}") {
                            requireView().findViewById<WheelView>(R.id.minuteWheelView).setCurrentItem(index)
                            requireView().findViewById<WheelView>(R.id.minuteWheelView).onItemSelected()
                        }
                    }
                }, 400L)
            }, 400L)
            // Set right away from the parsed text, so the logged default does not depend on
            // whether the delayed matches succeed.
            befPlanStartTime = befPlanStartTime.withHourOfDay(lastHour1.toInt())
            befPlanStartTime = befPlanStartTime.withMinuteOfHour(lastMinute.toInt())
        }

        context?.let {
            val curPageUbtLogValues = if (isPassenger) {
                HitchPageUbtLogValues.PAGE_PASSENGER_PUBLISH_CHOOSE_TIME
            } else {
                HitchPageUbtLogValues.PAGE_DRIVER_PUBLISH_CHOOSE_TIME
            }
            // Logs the page view with the cross-city flag and the default start time worked out
            // above.
            HitchUbt.onEvent(it, curPageUbtLogValues, "additionType" to "备注信息", "additionValue" to HashMap<String?, Any?>().apply {
                this["isCrossCity"] = "${if (isInCity) 0 else 1}"
                this["defaultPlanStartTime"] = befPlanStartTime.toString("yyyy-MM-dd HH:mm")
            }.toJson())
        }

        // Registered after the initial setup, so the checkbox states set earlier in this method
        // and in `getData` do not invoke `checkedCallback`.
        requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox)?.setOnCheckedChangeListener { buttonView, isChecked ->
            checkedCallback?.invoke(isChecked)
            // Unchecking clears both statuses. Checking sets the passenger status again from the
            // current wheels, and sets the driver status back to `STATUS_DRIVER_CHECKED`.
            if (!isChecked) {
                passengerStartTimeStatus = STATUS_DEFAULT
                driverInviteStartTimeStatus = STATUS_DEFAULT
            } else {
                showTimeAroundCheck()
                driverInviteStartTimeStatus = STATUS_DRIVER_CHECKED
            }

            if (!isPassenger) {
                context?.let {
                    HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_AROUND, "flagType" to "状态", "flagValue" to if (isChecked) "1" else "2")
                }
            }
        }

        // For drivers, `showTimeAroundCheck` hides the checkbox unless this flag is set; here it
        // is shown with the label for the trip type.
        if (isDriverInviteShowTimeCheck) {
            requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox)?.also {
                it.makeVisible()
                it.text = if (isInCity) "前后 15 分钟" else "前后 30 分钟"
            }
        }
        // Runs when the sheet is cancelled by back or an outside tap, with the same split as the
        // cancel button, except that drivers log a separate event.
        setOnCancelListener {
            if (isPassenger) cancelCallback?.invoke()
            if (!isPassenger) context?.let { HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DIRVER_CHOOSE_TIME_BLANK) }
        }
    }

    /**
     * Sets the passenger checkbox label, visibility and `passengerStartTimeStatus` from the
     * wheels, then updates the tracking status; for drivers it only hides the checkbox.
     */
    private fun showTimeAroundCheck() {
        val checkbox = requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox)?.also {
            // Drivers see this checkbox only for the invite time check, and passengerStartTimeStatus
            // and timeAroundText are left untouched for them.
            if (!isPassenger) {
                if (!isDriverInviteShowTimeCheck) it.makeInvisible()
                return
            }
        }

        // All three wheels at index 0 means the earliest slot offered, which the in-city case
        // labels as "ready to go".
        val isCurrentItemRTG = requireView().findViewById<WheelView>(R.id.weekWheelView).currentItem == 0 &&
                requireView().findViewById<WheelView>(R.id.hourWheelView).currentItem == 0 &&
                requireView().findViewById<WheelView>(R.id.minuteWheelView).currentItem == 0

        if (isCurrentItemRTG) {
            if (isInCity) {
                passengerStartTimeStatus = STATUS_READY_TO_GO
                timeAroundText = "随时可走"
                checkbox?.text = timeAroundText
                checkbox?.makeVisible()
            } else {
                passengerStartTimeStatus = STATUS_DEFAULT
                checkbox?.makeInvisible()
            }
        } else {
            if (isInCity) {
                // 市内
                passengerStartTimeStatus = STATUS_IN_15_MINUTES
                timeAroundText = "前后 15 分钟"
            } else {
                passengerStartTimeStatus = STATUS_IN_30_MINUTES
                timeAroundText = "前后 30 分钟"
            }
            checkbox?.makeVisible()
            checkbox?.text = timeAroundText
        }

        // An unchecked box overrides the status chosen above, so only a checked box sends a
        // non-default status.
        if (checkbox?.isChecked != true) {
            passengerStartTimeStatus = STATUS_DEFAULT
            timeAroundText = ""
        }

        // The tracking status follows visibility first, so an out-of-city earliest slot reports
        // invisible even if the box is checked.
        ubtPaxStartTimeStatus = if (checkbox?.isVisible == true) {
            if (checkbox.isChecked) UBT_STATUS_CHECKED else UBT_STATUS_UN_CHECKED
        } else UBT_STATUS_INVISIBLE
    }

    /**
     * Moves the wheels by the configured number of minutes after the first minute slot, one wheel
     * index per 5 minutes; it stops early when that number is 0 or missing, or the minute list is
     * empty. Only passengers are moved.
     */
    private fun doSuggestTime() {//根据配置的推荐出发时间定位滚轮
        var suggestTime = 0
        context?.let {

            var cityConfig = MainConfigMgr.getCachedMainConfig(it)?.cityRecommendStartTime
            suggestTime = (if (isInCity) cityConfig?.paxNotCrossSuggestTime else cityConfig?.paxCrossSuggestTime) ?: 0
            requireView().findViewById<TextView>(R.id.tvSuggestMsg).text = if (isInCity) cityConfig?.paxNotCrossMsg else cityConfig?.paxCrossMsg

        }
        var validRecommends = if (minuteOptionsItems.isNotEmpty() && suggestTime > 0) minuteOptionsItems else return
        if (isPassenger) {
            // The suggestion does not fit in the remaining minute slots, so the overflow carries
            // into later hours.
            if (validRecommends.size <= suggestTime / 5) {//超出分钟滚轮范围，换算到小时/日期
                requireView().findViewById<View>(R.id.tvSuggestMsg).makeVisible()
                // For example, with 4 minute slots ("40分" to "55分") and a suggestion of 60
                // minutes: 12 steps − 4 = 8, and 8 / 12 = 0, so the hour wheel goes to index 1 and
                // the minute to index 8 % 12 = 8, "40分" of the next hour.
                val waitingTime = (suggestTime / 5 - validRecommends.size) / 12
                // The upper bound keeps `suggestHour + 1` inside the hour list.
                if (waitingTime in 0 until hourOptionsItems.size - 1) {
                    isSuggestHourBol = true
                    val suggestHour = waitingTime
                    //最小粒度每隔五分
                    requireView().findViewById<WheelView>(R.id.hourWheelView).setCurrentItem(suggestHour + 1) // 设置默认
                    // Stored rather than applied, because the hour listener rebuilds the minute
                    // list and then uses this index while `isSuggestHourBol` is set.
                    minuteCurrentItem = (suggestTime / 5 - validRecommends.size) % 12
                    requireView().findViewById<WheelView>(R.id.hourWheelView).onItemSelected()
                } else {
                    requireView().findViewById<View>(R.id.tvSuggestMsg).makeGone()
                    // When the overflow does not fit in the hour list either, the day wheel is
                    // moved by the whole days left over, and only when that stays within the day
                    // list.
                    val suggestWeek = (waitingTime - hourOptionsItems.size) / 24
                    if (suggestWeek in 0 until weekOptionsItems.size - 1) {
                        requireView().findViewById<WheelView>(R.id.weekWheelView).setCurrentItem(suggestWeek + 1) // 设置默认
                        requireView().findViewById<WheelView>(R.id.weekWheelView).onItemSelected()
                    }
                }
            } else {//分钟滚轮内可定位   直接定位显示
                // The minute index is applied only while "today" exists; without it the wheel
                // keeps the defaults set in `showData`.
                if (!hasToday) return
                requireView().findViewById<View>(R.id.tvSuggestMsg).makeVisible()
                // The index counts from the first slot of the cut list; for example, 10 minutes
                // with slots starting at "40分" picks index 2, "50分".
                requireView().findViewById<WheelView>(R.id.minuteWheelView).setCurrentItem(suggestTime / 5)
                requireView().findViewById<WheelView>(R.id.minuteWheelView).onItemSelected()
            }
        }
    }

    /**
     * Gives the same twelve 5-minute labels as `getWeekHourMinuteData`, without any cut, for days
     * when no slot has passed.
     */
    private fun getFullMinuteOptionsItem(): ArrayList<String> {
        var result: ArrayList<String> = arrayListOf()
        var i = 0
        while (i < 12) {
            val m = String.format("%d%d分", i / 2 * 1, (i % 2) * 5)
            result.add(m)
            i += 1
        }
        return result
    }

    /**
     * Must be called before the view is created, since `showData` reads it only once to choose the
     * day limit and the labels.
     */
    fun isInCity(isInCity: Boolean) {
        this.isInCity = isInCity
    }

    fun isPassenger(isPassenger: Boolean) {
        this.isPassenger = isPassenger
    }

    fun isDriverInviteShowTimeCheck(isTimeCheck: Boolean) {
        isDriverInviteShowTimeCheck = isTimeCheck
    }
}
