/*
 * Shows a bottom-sheet picker where a driver chooses a departure day, hour and minute inside the
 * passenger's window, which arrives as start and end millisecond strings. newInstance packs the
 * inputs into arguments and onCreate parses them. onViewCreated then either dismisses an empty or
 * inverted window or calls showData, which fills three wheels from buildOptions. The wheel
 * listeners rebuild the dependent hour and minute lists and keep selectedWeek, selectedHour and
 * selectedMinute in step with what is shown. On confirm those labels are parsed back onto the
 * chosen date and handed to the time callback, so callbacks and journey ids must be set before the
 * view is created.
 */
package com.cytavel.express.business.order.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.support.kotlin.extensions.visibleIf
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.route.adapter.HitchArrayWheelAdapter
import com.cytavel.hitch.databinding.HitchDialogDriverStartTimeLayoutBinding
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toIntOrDefault
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime

/**
 * 车主出发时间选择弹窗，可选择日期、小时、分钟
 */
class ExpressDriverStartTimeDialog : HitchBaseDialog() {

    /**
     * Receives the day, hour and minute labels exactly as shown in the wheels, plus the Date that
     * onConfirmClick builds from them.
     */
    private var timeConfirmCallback: ((String, String, String, Date) -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var hasOtherPaxCallback: ((Boolean) -> Unit)? = null
    /**
     * Only read in onViewCreated: when true, the refuse button and bottom text become visible and
     * the confirm button shows the already-confirmed label.
     */
    private var alreadyConfirmed = false
    /**
     * Set when the hour wheel reports row 0 while a day other than the first is selected;
     * onWeekSelected then tries to reselect the old first hour label in the rebuilt list. Nothing
     * in this class clears it.
     */
    private var hourScrolled: Boolean = false
    private var showFriend: Boolean = false
    private var hasOtherPax: Boolean = false
    /**
     * Each list backs one wheel adapter, and a wheel row index is used directly as an index into
     * its list. A list must therefore be replaced together with its adapter, as every rebuild
     * below does.
     */
    private var weekOptions: ArrayList<String> = arrayListOf()
    private var hourOptions: ArrayList<String> = arrayListOf()
    private var minuteOptions: ArrayList<String> = arrayListOf()
    /**
     * Defaults used when the cached main config or the context is missing; onCreate overwrites
     * them from the receive-order config.
     */
    private var forbidStartHour: Int = 1
    private var forbidEndHour: Int = 4
    private var bottomText: String = ""
    private lateinit var binding: HitchDialogDriverStartTimeLayoutBinding
    /**
     * Recomputed in showData: sameDay compares the two times truncated to midnight, so 23:50 and
     * 00:10 of the next day are not the same day.
     */
    private var sameDay: Boolean = false
    private var sameHour: Boolean = false
    private var startTime = DateTime()
    private var endTime = DateTime()
    /**
     * Preset time the wheels are moved to after building; it falls back to startTime when no
     * driver time is passed.
     */
    private var driverStartTime: DateTime = DateTime()
    private var forbidReceiveText: String = ""

    private var paxJourneyId: String = ""
    private var driverJourneyId: String = ""
    private var lineId: String = ""
    private var subTitleTips: String = ""
    private var titleTips: String = ""
    /**
     * Carries only the delayed scrollToCurrentTime posted by syncWheelsToCurrentTime; onDismiss
     * clears it.
     */
    private var handler = Handler()

    /**
     * When true, timeHeaderContent is inserted as the first hour row on the first day. Real hours
     * then start at index 1, and the header row gets hour status 4.
     */
    private var showTimeHeader: Boolean = false
    private var timeHeaderContent: String = ""

    private var btnText = ""

    companion object {

        /**
         * The three times must be decimal millisecond strings or empty, because onCreate calls
         * toLong on any non-empty value. An empty value keeps the field's default of the creation
         * time. Null optional strings are stored as null and read back as "".
         */
        fun newInstance(
            timeStart: String,
            timeEnd: String,
            driverStartTime: String,
            subTitleTips: String? = "",
            titleTips: String? = "",
            showFriend: Boolean = false,
            showTimeHeader: Boolean = false,
            timeHeader: String? = "",
            btnText: String? = ""
        ): ExpressDriverStartTimeDialog {
            val dialog = ExpressDriverStartTimeDialog()
            val timeBundle = Bundle()
            // These keys must match the ones onCreate reads.
            timeBundle.putString("time_passenger_start", timeStart)
            timeBundle.putString("time_passenger_end", timeEnd)
            timeBundle.putString("driver_start_time", driverStartTime)
            timeBundle.putString("sub_title_tips", subTitleTips)
            timeBundle.putString("title_tips", titleTips)
            timeBundle.putBoolean("show_friend", showFriend)
            timeBundle.putBoolean("show_time_header", showTimeHeader)
            timeBundle.putString("time_header_content", timeHeader)
            timeBundle.putString("btn_text", btnText)
            dialog.arguments = timeBundle
            return dialog
        }
    }

    fun setCancelCallback(callback: (() -> Unit)?) {
        this.cancelCallback = callback
    }

    fun setTimeConfirmCallback(callback: ((String, String, String, Date) -> Unit)?) {
        timeConfirmCallback = callback
    }

    /**
     * The ids are only sent with tracking events. trackDriverTimeExpose runs in onViewCreated, so
     * ids set after the view exists are missing from the exposure event.
     */
    fun setJourneyIds(paxJourneyId: String, driverJourneyId: String, lineId: String) {
        this.paxJourneyId = paxJourneyId
        this.driverJourneyId = driverJourneyId
        this.lineId = lineId
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_start_time_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFriend = arguments?.getBoolean("show_friend") ?: false
        val startTimeMillis = arguments?.getString("time_passenger_start") ?: ""
        val endTimeMillis = arguments?.getString("time_passenger_end") ?: ""
        val driverStartTimeMillis = arguments?.getString("driver_start_time") ?: ""
        this.subTitleTips = arguments?.getString("sub_title_tips") ?: ""
        this.titleTips = arguments?.getString("title_tips") ?: ""
        this.showTimeHeader = arguments?.getBoolean("show_time_header") ?: false
        timeHeaderContent = arguments?.getString("time_header_content") ?: ""
        this.btnText = arguments?.getString("btn_text") ?: ""
        // A non-numeric string makes toLong throw here.
        if (startTimeMillis.isNotEmpty()) {
            startTime = DateTime(startTimeMillis.toLong())
        }
        if (endTimeMillis.isNotEmpty()) {
            endTime = DateTime(endTimeMillis.toLong())
        }
        // A start such as 10:57 becomes 11:02. Without this shift, the status-1 filter in
        // buildOptions would find no 5-minute slot at or after minute 57. It would then fall back
        // to all twelve slots, including ones before the start.
        if (startTime.minuteOfHour > 55) {
            startTime = startTime.plusMinutes(5)
        }
        // The driver time defaults to the already shifted startTime, so the sync in showData is
        // then skipped because it requires a strictly later time.
        this.driverStartTime = if (driverStartTimeMillis.isNotEmpty()) DateTime(driverStartTimeMillis.toLong()) else startTime
        // Without a context, or when a config field is null, the defaults of 1, 4 and empty text
        // stay.
        context?.let {
            val configInfo = MainConfigMgr.getCachedMainConfig(it)
            forbidReceiveText = configInfo?.receiveOrderConfig?.forbidReceiveOrderText ?: ""
            forbidStartHour = configInfo?.receiveOrderConfig?.getForbidReceiveStartHour ?: 1
            forbidEndHour = configInfo?.receiveOrderConfig?.getForbidReceiveEndHour ?: 4
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops the pending delayed scroll so it cannot touch the wheels after the sheet is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // The peek height is four fifths of the screen height; for example, 2400 px gives 1920 px.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4 / 5)
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's root is expected to be the first child of the base dialog's rootView.
        binding = HitchDialogDriverStartTimeLayoutBinding.bind(rootView.getChildAt(0))
        setCanceledOnTouchOutside(true)
        // Exposure is tracked before the window check, so it is recorded even when the sheet
        // dismisses itself at once.
        trackDriverTimeExpose()

        // When end is not after start, the sheet is dismissed without building the wheels. The
        // view setup below still runs either way.
        if (endTime.isEqual(startTime) || endTime.isBefore(startTime)) {
            dismiss()
        } else {
            showData()
        }
        if (!TextUtils.isEmpty(subTitleTips)) {
            updateTipViews()
        }
        if (showFriend) {
            binding.llHasOtherPax.root.visible()
        } else {
            binding.llHasOtherPax.root.gone()
        }
        binding.tvRefuse?.visibleIf(alreadyConfirmed)
        binding.tvBottom?.visibleIf(alreadyConfirmed)
        binding.tvBottom?.text = bottomText
        val btnConfirm = binding.tvConfirm
        // Label precedence: the already-confirmed string first, then a non-empty btnText from the
        // arguments, then the default confirm string.
        context?.let {
            if (alreadyConfirmed) {
                btnConfirm?.text = it.getString(R.string.hitch_i_already_confirm)
            } else if (btnText.isNotEmpty()) {
                btnConfirm?.text = btnText
            } else {
                btnConfirm?.text = it.getString(R.string.hitch_dialog_confirm)
            }
        }
        // Tapping the whole row toggles the checkbox, and the change listener on the next line
        // stores the result in hasOtherPax.
        binding.llHasOtherPax.hasOtherPaxArea.setOnClickListener { toggleHasOtherPax(it) }
        binding.llHasOtherPax.cbHasOtherPax.setOnCheckedChangeListener { buttonView, isChecked -> onHasOtherPaxChanged(buttonView, isChecked) }
    }

    // data initialize
    fun showData() {
        //处理了真正可以接单的时间，包括星期、小时、分钟
        val isDefaultDay = Ref.BooleanRef()
        // These four values are boxed so that the week, hour and confirm listeners created below
        // share and update the same day, hour and date state after showData returns. isDefaultDay
        // is true while the first day row is selected.
        isDefaultDay.element = true
        val hourStatus = Ref.IntRef()
        // Hour status codes used throughout buildOptions: 1 is the start hour (minutes from the
        // start minute on), 2 is a full hour (all twelve slots), 3 is the end hour (slots up to
        // the end minute), and 4 is the header row (a single blank minute).
        hourStatus.element = if (showTimeHeader) 4 else 1
        sameDay = startTime.withMillisOfDay(0).isEqual(endTime.withMillisOfDay(0))
        sameHour = startTime.hourOfDay == endTime.hourOfDay
        val optionItemsMap = Ref.ObjectRef<HashMap<String, ArrayList<String>>>()
        optionItemsMap.element = buildOptions(isDefaultDay.element, hourStatus.element)
        this.weekOptions = optionItemsMap.element["week"] ?: arrayListOf()
        this.hourOptions = optionItemsMap.element["hour"] ?: arrayListOf()
        this.minuteOptions = optionItemsMap.element["minute"] ?: arrayListOf()

        val currentDateTime = Ref.ObjectRef<DateTime>()
        // onConfirmClick replaces the hour and minute of this value, so only its date, seconds and
        // millis reach the callback.
        currentDateTime.element = roundStartTime()

        //处理startTime和endTime是相邻天的情况，把startTime和endTime都处理成年月日，时分秒都为0
        var dateResArray = arrayListOf<DateTime>()
        // Row i of the week wheel maps to dateResArray[i]. Both entries are midnight, so picking a
        // day resets the date part that confirm builds on.
        dateResArray.add(DateTime(startTime).withMillisOfDay(0))
        if (!sameDay) dateResArray.add(DateTime(endTime).withMillisOfDay(0))

        binding.weekWheelView.setTextSize(17f)
        binding.hourWheelView.setTextSize(17f)
        binding.minuteWheelView.setTextSize(17f)

        context?.let {
            binding.weekWheelView.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
            binding.hourWheelView.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
            binding.minuteWheelView.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
        }
        binding.weekWheelView.setLineSpacingMultiplier(2.2f)
        binding.hourWheelView.setLineSpacingMultiplier(2.2f)
        binding.minuteWheelView.setLineSpacingMultiplier(2.2f)
        binding.weekWheelView.setCyclic(false)
        binding.hourWheelView.setCyclic(false)
        binding.minuteWheelView.setCyclic(false)
        binding.weekWheelView.adapter = HitchArrayWheelAdapter(weekOptions)
        binding.hourWheelView.adapter = HitchArrayWheelAdapter(hourOptions)
        binding.minuteWheelView.adapter = HitchArrayWheelAdapter(minuteOptions)
        // All wheels start on row 0, so the initial selection is the earliest allowed slot, or the
        // header row when one is shown.
        binding.weekWheelView.currentItem = 0
        binding.hourWheelView.currentItem = 0
        binding.minuteWheelView.currentItem = 0
        selectedWeek = weekOptions[binding.weekWheelView.currentItem]
        selectedHour = hourOptions[binding.hourWheelView.currentItem]
        selectedMinute = minuteOptions[binding.minuteWheelView.currentItem]
        onTimeSelected(selectedHour, selectedMinute)

        // The listeners receive the boxes rather than their current values, so later rebuilds are
        // seen by subsequent events.
        binding.weekWheelView.setOnItemSelectedListener {
            onWeekSelected(dateResArray, currentDateTime, isDefaultDay, hourStatus, optionItemsMap, it)
        }
        binding.hourWheelView.setOnItemSelectedListener {
            onHourSelected(hourStatus, isDefaultDay, optionItemsMap, it)
        }
        binding.minuteWheelView.setOnItemSelectedListener {
            onMinuteSelected(it)
        }
        // Presetting only happens for a driver time strictly after start and no later than end. A
        // driver time equal to start is already shown by the row-0 defaults.
        if (driverStartTime.isAfter(startTime) && (driverStartTime.isBefore(endTime) || driverStartTime.isEqual(endTime))) {
            syncWheelsToCurrentTime()
        }
        binding.tvCancel.setOnClickListener { onCancelClick(it) }
        binding.tvConfirm?.setOnClickListener { onConfirmClick(currentDateTime, it) }
        binding.tvRefuse?.setOnClickListener { onRefuseClick(it) }
    }

    /**
     * These hold the displayed label text, including suffixes; onConfirmClick strips the suffixes
     * and parses the numbers.
     */
    private var selectedWeek: String = ""
    private var selectedHour: String = ""
    private var selectedMinute: String = ""

    private fun syncWheelsToCurrentTime() {
        // Only the day of year is compared, so the year is not checked here.
        if (driverStartTime.dayOfYear == startTime.dayOfYear) {
            //处理同一天的情况
            binding.weekWheelView.currentItem = 0
            val adapter = binding.hourWheelView.adapter
            val count = adapter.itemsCount
            // 选中小时
            for (index in hourOptions.indices) {
                // The hour suffix is removed and the number is compared with the driver's hour;
                // the first matching row that the adapter actually holds is selected.
                if (hourOptions[index].replace(getString(R.string.hitch_dot), "").trim().toIntOrDefault(-1) == driverStartTime.hourOfDay && index < count) {
                    binding.hourWheelView.currentItem = index
                    hourOptions.getOrNull(binding.hourWheelView.currentItem)?.let {
                        selectedHour = it
                    }
                    // The status follows the row. With a header and hours [header, 9, 10, 11] on
                    // one day, 9 gives 1, 10 gives 2 and 11 (last row) gives 3. Without a header,
                    // row 0 is the start hour and gives 1.
                    var hourStatus = if (showTimeHeader) 4 else 1
                    if (index == 0) {
                        hourStatus = if (showTimeHeader) 4 else 1
                    } else if (showTimeHeader && index == 1) {
                        hourStatus = 1
                    } else if (index == hourOptions.size - 1 && sameDay) {
                        hourStatus = 3
                    } else {
                        hourStatus = 2
                    }
                    // isDefault is true because this branch is on the first day; the minute
                    // adapter is swapped so its rows match the new list.
                    minuteOptions = buildOptions(isDefault = true, hourStatus = hourStatus).get("minute") ?: arrayListOf()
                    binding.minuteWheelView.adapter = HitchArrayWheelAdapter(minuteOptions)
                    break
                }
            }
            //选中分钟
            val minuteCount = binding.minuteWheelView.adapter.itemsCount
            for (index in minuteOptions.indices) {
                // Picks the first slot at or after the driver's minute, rounding up to the
                // 5-minute grid; for example, minute 7 selects the slot for 10. A minute above 55
                // matches no slot, so this loop selects nothing.
                if (minuteOptions[index].replace(getString(R.string.hitch_min), "").trim().toIntOrDefault(-1) >= driverStartTime.minuteOfHour && index < minuteCount) {
                    binding.minuteWheelView.currentItem = index
                    minuteOptions.getOrNull(binding.minuteWheelView.currentItem)?.let {
                        selectedMinute = it
                    }
                    break
                }
            }
        } else if (!sameDay && driverStartTime.dayOfYear == endTime.dayOfYear) {
            //处理不是同一天，并且同步时间与司机的开始接单时间是同一天
            if (binding.weekWheelView.adapter.itemsCount >= 2) {
                // The second day exists only when the week wheel has at least two rows.
                binding.weekWheelView.currentItem = 1
                // Triggers the week listener, so the hour and minute lists are rebuilt for the
                // second day before the delayed scroll reads them.
                binding.weekWheelView.onItemSelected()
                // The 300 ms delay runs scrollToCurrentTime after the rebuilt wheels are in place;
                // onDismiss cancels it if the sheet closes first.
                handler.postDelayed({ scrollToCurrentTime() }, 300)
            }
        }
    }

    private fun onWeekSelected(
        dateResArray: ArrayList<DateTime>,
        currentDateTime: Ref.ObjectRef<DateTime>,
        isDefaultDay: Ref.BooleanRef,
        hourStatus: Ref.IntRef,
        optionItemsMap: Ref.ObjectRef<HashMap<String, ArrayList<String>>>,
        index: Int
    ) {
        // Ignores events arriving after the fragment is detached, when getString and the binding
        // must not be used.
        if (!isAdded) return
        selectedWeek = weekOptions[index]
        if (index < dateResArray.size) {
            currentDateTime.element = dateResArray[index]
        }
        isDefaultDay.element = index == 0
        // On the second day, row 0 is hour 0. If the end time is in hour 0, that row is the end
        // hour (status 3); for example, an end of 00:40 gives slots 00 to 40. Otherwise row 0 is a
        // full hour (status 2).
        hourStatus.element = if (!isDefaultDay.element) {
            if (endTime.hourOfDay == 0) 3 else 2
        } else {
            if (showTimeHeader) 4 else 1
        }
        binding.hourWheelView.currentItem = 0
        // The old first hour label is captured before hourOptions is replaced, so it can be looked
        // up in the new list.
        val selectedHour = hourOptions[0]
        optionItemsMap.element = buildOptions(isDefaultDay.element, hourStatus.element)
        this.hourOptions = optionItemsMap.element["hour"] ?: arrayListOf()
        var hourIndex = 0
        // Only after hourScrolled is set does the hour wheel try to land on the same label;
        // otherwise it starts at row 0.
        if (hourScrolled) {
            if (hourOptions.contains(selectedHour)) {
                hourOptions.forEachIndexed { index, hour ->
                    if (hour == selectedHour) {
                        hourIndex = index
                    }
                }
            }
        }
        this.minuteOptions = optionItemsMap.element["minute"] ?: arrayListOf()
        binding.hourWheelView.adapter = HitchArrayWheelAdapter(hourOptions)
        binding.hourWheelView.currentItem = hourIndex
        binding.minuteWheelView.adapter = HitchArrayWheelAdapter(minuteOptions)
        binding.minuteWheelView.currentItem = 0
        // The selected labels are refreshed from the new lists, because the old labels may not
        // exist on the new day.
        this.selectedHour = hourOptions[hourIndex]
        this.selectedMinute = minuteOptions[binding.minuteWheelView.currentItem]
    }

    // 切换是否有其他乘客的勾选状态
    private fun toggleHasOtherPax(it: View) {
        // The new state is the inverse of the checkbox. Setting isChecked then fires
        // onHasOtherPaxChanged, which stores the same value.
        hasOtherPax = !binding.llHasOtherPax.cbHasOtherPax.isChecked
        binding.llHasOtherPax.cbHasOtherPax.isChecked = (hasOtherPax)
    }

    // 是否有其他乘客
    private fun onHasOtherPaxChanged(buttonView: CompoundButton, isChecked: Boolean) {
        hasOtherPax = isChecked
    }

    // 时间格式：星期、小时、分钟
    private fun buildOptions(isDefault: Boolean, hourStatus: Int): HashMap<String, ArrayList<String>> {
        // Builds all three label lists at once; callers pick the entry they need. isDefault
        // chooses the first day's hours in the cross-day case, and hourStatus chooses which minute
        // slots are allowed.
        var resultMap = hashMapOf<String, ArrayList<String>>()
        var hourRes = arrayListOf<String>()
        var weekRes = arrayListOf<String>()
        var minuteRes = arrayListOf<String>()

        //计算当前5分钟的间隔
        var minuteArrayTimes = arrayListOf<Int>()
        for (timeCount in 0..11) {
            //最小间隔为5分钟
            val minuteTimes = timeCount * 5
            // The minute is written as two digits plus the minute suffix, so 5 becomes 05 and 45
            // stays 45; the numeric values are kept in parallel for filtering.
            minuteRes.add(String.format("%d%d分", minuteTimes / 10, minuteTimes % 10))
            minuteArrayTimes.add(minuteTimes)
        }
        val finalMinuteArray = arrayListOf<String>()

        //限制一天之内
        var totalDays = if (endTime.year == startTime.year) endTime.dayOfYear - startTime.dayOfYear else 1
        // The day-of-year difference counts within one year, and a year change counts as 1. The
        // cap at 1 means at most two day rows are ever shown, however long the window is.
        if (totalDays > 1) totalDays = 1

        // totalDays 0 means start and end fall on the same calendar day.
        if (totalDays == 0) {
            //同一天
            if (startTime.withMillisOfDay(0) == DateTime().withMillisOfDay(0)) {
                // Today and tomorrow are judged against the device clock at build time; other days
                // use a month and day pattern.
                weekRes.add(getString(R.string.hitch_today))
            } else if (startTime.withMillisOfDay(0) == DateTime().plusDays(1).withMillisOfDay(0)) {
                weekRes.add(getString(R.string.hitch_tomorrow))
            } else {
                weekRes.add(startTime.toString("M月d日 "))
            }
            if (showTimeHeader) hourRes.add(timeHeaderContent)
            //同一天，填充乘车区间数据
            val totalHours = endTime.hourOfDay - startTime.hourOfDay
            // Hours are inclusive of both ends; for example, 9:20 to 11:40 gives rows 9, 10 and
            // 11.
            for (timeCount in 0..totalHours) {
                hourRes.add(String.format("%d" + getString(R.string.hitch_dot), startTime.hourOfDay + timeCount))
            }
            val startMinuteOfHour = startTime.minuteOfHour
            val endMinuteOfHour = endTime.minuteOfHour

            // 开始小时和结束小时是同一小时，分钟选项取自上车区间
            if (totalHours == 0) {
                // When start and end share an hour, the slots come from that interval; for
                // example, 10:12 to 10:38 gives 15, 20, 25, 30 and 35. The header row's status 4
                // gives a single blank minute instead.
                if (showTimeHeader && hourStatus == 4) {
                    finalMinuteArray.add("")
                } else {
                    for ((index, minute) in minuteArrayTimes.withIndex()) {
                        if (startMinuteOfHour <= minute && minute <= endMinuteOfHour) {
                            finalMinuteArray.add(minuteRes[index])
                        }
                    }
                }
            } else {
                // 不是同一小时则按照当前时间+以后处理分钟选项
                when (hourStatus) {
                    // With a start of 9:20, status 1 gives 20 to 55, status 2 gives 00 to 55, and
                    // status 3 with an end of 11:40 gives 00 to 40.
                    1 -> for ((index, minute) in minuteArrayTimes.withIndex()) {
                        if (startMinuteOfHour <= minute && minute < 60) {
                            finalMinuteArray.add(minuteRes[index])
                        }
                    }
                    2 -> for ((index, minute) in minuteArrayTimes.withIndex()) {
                        if (minute in 0..59) {
                            finalMinuteArray.add(minuteRes[index])
                        }
                    }
                    3 -> for ((index, minute) in minuteArrayTimes.withIndex()) {
                        if (minute in 0..endMinuteOfHour) {
                            finalMinuteArray.add(minuteRes[index])
                        }
                    }
                    4 -> finalMinuteArray.add("")
                }
            }
        } else {
            //跨天
            for (i in 0..totalDays) {
                // Builds one label per day row; with totalDays capped at 1, this gives at most two
                // labels.
                if (startTime.plusDays(i).withMillisOfDay(0) == DateTime().withMillisOfDay(0)) {
                    weekRes.add(getString(R.string.hitch_today))
                } else if (startTime.plusDays(i).withMillisOfDay(0) == DateTime().plusDays(1).withMillisOfDay(0)) {
                    weekRes.add(getString(R.string.hitch_tomorrow))
                } else {
                    weekRes.add(startTime.plusDays(i).toString("M月d日 "))
                }
            }
            val totalHours: Int
            val startMinuteOfHour = startTime.minuteOfHour
            val endMinuteOfHour = endTime.minuteOfHour
            if (isDefault) {
                // The first day runs from the start hour through 23; for example, a start at 22
                // gives 23 - 22 + 1 = 2 rows, 22 and 23.
                totalHours = 23 - startTime.hourOfDay + 1
                if (showTimeHeader) hourRes.add(timeHeaderContent)
                for (timeCount in 0..(totalHours - 1)) {
                    hourRes.add(String.format("%d" + getString(R.string.hitch_dot), (startTime.hourOfDay + timeCount)))
                }
                when (hourStatus) {
                    1 -> for ((index, minute) in minuteArrayTimes.withIndex()) {
                        if (startMinuteOfHour <= minute && minute < 60) {
                            finalMinuteArray.add(minuteRes[index])
                        }
                    }
                    2 -> for ((index, minute) in minuteArrayTimes.withIndex()) {
                        if (minute in 0..59) {
                            finalMinuteArray.add(minuteRes[index])
                        }
                    }
                    3 -> for ((index, minute) in minuteArrayTimes.withIndex()) {
                        if (minute in 0..endMinuteOfHour) {
                            finalMinuteArray.add(minuteRes[index])
                        }
                    }
                    4 -> finalMinuteArray.add("")
                }
            } else {
                // The second day runs from hour 0 through the end hour; an end of 01:20 gives rows
                // 0 and 1.
                totalHours = endTime.hourOfDay
                for (timeCount in 0..totalHours) {
                    hourRes.add(String.format("%d" + getString(R.string.hitch_dot), timeCount))
                }
                when (hourStatus) {
                    3 -> for ((index, minute) in minuteArrayTimes.withIndex()) {
                        if (minute in 0..endMinuteOfHour) {
                            finalMinuteArray.add(minuteRes[index])
                        }
                    }
                    else -> for ((index, minute) in minuteArrayTimes.withIndex()) {
                        if (minute in 0..59) {
                            finalMinuteArray.add(minuteRes[index])
                        }
                    }
                }
            }
        }
        // An empty filter falls back to all twelve slots; for example, a single-hour window of
        // 10:32 to 10:34 contains no multiple of 5.
        if (finalMinuteArray.size == 0) {
            for (i in 0..minuteArrayTimes.size - 1) {
                finalMinuteArray.add(minuteRes[i])
            }
        }
        resultMap["minute"] = finalMinuteArray
        resultMap["hour"] = hourRes
        resultMap["week"] = weekRes
        return resultMap
    }

    fun onTimeSelected(hour: String, min: String) {}

    private fun onHourSelected(
        hourStatus: Ref.IntRef,
        isDefaultDay: Ref.BooleanRef,
        optionMaps: Ref.ObjectRef<HashMap<String, ArrayList<String>>>,
        index: Int
    ) {
        if (!isAdded) return
        // Row 0 counts as a scroll only when a later day is selected, because on the first day row
        // 0 is the start hour or the header.
        if (index == 0) {
            if (binding.weekWheelView.currentItem != 0) {
                hourScrolled = true
            }
        }
        selectedHour = hourOptions[index]
        // On a later day, the last row is the end hour (3) and all others are full hours (2). On
        // the first day, row 0 gives 4 or 1, the first real hour after a header gives 1, and the
        // last row on a same-day window gives 3.
        hourStatus.element = if (!isDefaultDay.element) {
            if (index == hourOptions.size - 1) 3 else 2
        } else {
            if (index == 0) {//开始时间的那个小时
                if (showTimeHeader) 4 else 1
            } else {
                if (index > 0 && index == hourOptions.size - 1) {
                    if (sameDay) 3 else {
                        //结束时间的那个小时
                        if (showTimeHeader && index == 1) 1 else 2
                    }
                } else {
                    //中间的那些小时
                    if (showTimeHeader && index == 1) 1 else 2
                }
            }
        }
        optionMaps.element = buildOptions(isDefaultDay.element, hourStatus.element)
        this.minuteOptions = optionMaps.element["minute"] ?: arrayListOf()

        // The minute wheel resets to its first slot whenever the hour changes, so selectedMinute
        // always comes from the current list.
        binding.minuteWheelView.adapter = HitchArrayWheelAdapter(minuteOptions)
        binding.minuteWheelView.currentItem = 0
        selectedMinute = minuteOptions[binding.minuteWheelView.currentItem]
        onTimeSelected(selectedHour, selectedMinute)
    }

    private fun onMinuteSelected(index: Int) {
        if (!isAdded) return
        selectedMinute = minuteOptions[index]
        onTimeSelected(selectedHour, selectedMinute)
    }

    // 点击confirm
    private fun onConfirmClick(currentDateTime: Ref.ObjectRef<DateTime>, it: View) {
        // The header row carries no time. Confirm replaces it with the first real hour at index 1
        // and the first slot at or after the start minute.
        if (showTimeHeader && selectedHour == timeHeaderContent) {
            //选择了时间头部的特殊选项值，改为第一个真实的小时和分钟
            val hourList = hourOptions.getOrNull(1)
            if (hourList != null) {
                selectedHour = hourList
                val pair = buildOptions(true, 1)
                val minuteList = pair["minute"] ?: arrayListOf()
                val minuteList2 = minuteList.getOrNull(0)
                if (minuteList2 != null) {
                    selectedMinute = minuteList2
                }
            }
        }
        // The suffixes are stripped and the numbers are parsed onto the selected date; for
        // example, hour label 14 and minute label 05 on a midnight date give 14:05:00.
        var hourForFormat = currentDateTime.element.withHourOfDay(selectedHour.replace(getString(R.string.hitch_dot), "").trim().toInt())
        currentDateTime.element = hourForFormat
        var minuteForFormat = hourForFormat.withMinuteOfHour(selectedMinute.replace("分", "").trim().toInt())
        currentDateTime.element = minuteForFormat
        // The callback gets the raw labels together with the resolved Date.
        timeConfirmCallback?.invoke(selectedWeek, selectedHour, selectedMinute, minuteForFormat.toDate())
        hasOtherPaxCallback?.invoke(hasOtherPax)
        val myFormat = "yyyy-MM-dd HH:mm:ss"
        // SimpleDateFormat uses the device's default time zone and locale for the tracked time
        // string.
        val dateFormat = SimpleDateFormat(myFormat)
        val selectTime = dateFormat.format(currentDateTime.element.toDate())
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PICK_PASSENGER_TIME,
                "pax_journey_guid" to paxJourneyId,
                "driv_journey_guid" to driverJourneyId,
                "driv_route_guid" to lineId,
                "confirm_reply_time" to selectTime)

        dismiss()
    }

    // 点击cancel
    private fun onCancelClick(it: View) {
        // Cancel notifies the caller before dismissing; the refuse and confirm paths do not call
        // cancelCallback.
        cancelCallback?.invoke()
        dismiss()
    }

    // 点击拒绝
    private fun onRefuseClick(it: View) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_START_TIME_REFUSE,
                "pax_journey_guid" to paxJourneyId,
                "driver_journey_guid" to driverJourneyId)

        dismiss()
    }

    /**
     * Runs from a delayed post, so it checks isAdded before touching the binding or resources.
     */
    private fun scrollToCurrentTime() {
        if (!isAdded) return
        val adapter = binding.hourWheelView.adapter
        val count = adapter.itemsCount
        //scroll hour
        for (index in hourOptions.indices) {
            val hour = hourOptions[index].replace(getString(R.string.hitch_dot), "")
            val driverStartHour = driverStartTime.hourOfDay
            if (hour.trim().toIntOrDefault(-1) == driverStartHour && index < count) {
                binding.hourWheelView.currentItem = index
                hourOptions.getOrNull(binding.hourWheelView.currentItem)?.let {
                    selectedHour = it
                }
                // On the second day, the last row is the end hour (3). When row 0 is also the only
                // row, it is both start and end and gets 3; any other row gets 2.
                var hourStatus = 1
                // This runs after the second day has been selected, where only the last row is
                // the end hour.
                hourStatus = if (index == 0) {
                    if (index == hourOptions.size - 1) 3 else 2
                } else if (index == hourOptions.size - 1) {
                    3
                } else {
                    2
                }
                // For status 2 and 3, the cross-day first-day branch of buildOptions yields the
                // same minute slots as the second-day branch, so passing isDefault true still
                // gives the second day's slots.
                minuteOptions = buildOptions(isDefault = true, hourStatus = hourStatus).get("minute") ?: arrayListOf()
                binding.minuteWheelView.adapter = HitchArrayWheelAdapter(minuteOptions)
                break
            }
        }

        //scroll minute
        val minuteCount = binding.minuteWheelView.adapter.itemsCount
        for (index in minuteOptions.indices) {
            val minute = minuteOptions[index].replace(getString(R.string.hitch_min), "")
            val driverStartMinute = driverStartTime.minuteOfHour
            // As in the same-day sync, this picks the first slot at or after the driver's minute;
            // for example, an end of 01:20 and a driver time of 01:07 select the slot for 10.
            if (minute.trim().toIntOrDefault(-1) >= driverStartMinute && index < minuteCount) {
                binding.minuteWheelView.currentItem = index
                minuteOptions.getOrNull(binding.minuteWheelView.currentItem)?.let {
                    selectedMinute = it
                }
                break
            }
        }

    }

    /**
     * Gives the starting date for currentDateTime.
     */
    private fun roundStartTime(): DateTime {
        var dateTime = startTime
        // minuteOfHour is 0 to 59, so this quotient is 0 and the else branch decides. A minute
        // above 55 moves to the next hour at minute 0, keeping seconds (09:57:30 becomes
        // 10:00:30); any other minute is returned unchanged.
        val hour = dateTime.minuteOfHour / 60
        if (hour > 0) {
            if (dateTime.minuteOfHour % 60 > 55) {
                dateTime = dateTime.plusHours(hour + 1).withMinuteOfHour(0)
            } else {
                dateTime = dateTime.plusHours(hour).withMinuteOfHour(0)
            }
        } else {
            if (dateTime.minuteOfHour > 55) {
                dateTime = dateTime.plusHours(1).withMinuteOfHour(0)
            }
        }
        return dateTime
    }

    /**
     * Sends the three ids from setJourneyIds; any id not yet set is sent as an empty string.
     */
    private fun trackDriverTimeExpose() {
        val map = HashMap<String, String>()
        map["pax_journey_guid"] = paxJourneyId
        map["driv_journey_guid"] = driverJourneyId
        map["driv_route_guid"] = lineId
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIVER_TIME_SELECTED_DIALOG, map)
    }


    /**
     * Called only when subTitleTips is non-empty. It swaps the default tip for the subtitle, and
     * falls back to a fixed title prompt when no title was passed.
     */
    private fun updateTipViews() {
        binding.tvDefaultTips.visibility = View.GONE
        binding.tvSubTitle.visibility = View.VISIBLE
        binding.tvSubTitle.text = subTitleTips

        if (titleTips.isEmpty()) {
            binding.tvTitle.text = "请选择到达取件点的时间"
        } else {
            binding.tvTitle.text = titleTips
        }
    }

    /**
     * Makes the base dialog present this content as a bottom sheet, which the peek-height and
     * touch-cancel setup in onResume relies on.
     */
    override fun useBottomSheet(): Boolean {
        return true
    }

}
