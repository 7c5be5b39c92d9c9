/*
 * A bottom-sheet dialog fragment where a driver opens, changes or closes automatic order taking by
 * choosing an accept-time window, a seat count, a minimum route-match rate on a seek bar, a
 * phone-notice switch and, for the commute entrance, weekdays. newInstance packs the entrance,
 * cross-city flag and saved AutoReceiveDetail into arguments, and onCreate reads them back along
 * with a stored seek-bar progress. onViewCreated calls getGray, which picks the time and rate
 * modes and then runs initTimeView and initViews to fill the widgets; initListeners is called
 * after it. Listeners record edits as flags in modifyList, and setConfirmBtnText and the confirm
 * click read those flags. On confirm an AutoReceiveCondition is built and passed to the listener
 * with a LoadingStatusCallback that drives the button's loading, success and failure states.
 */
package com.cytavel.hitch.business.publish.view

import android.os.Build
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RadioButton
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.publish.adapter.HitchSelectDateAdapter
import com.cytavel.hitch.business.publish.bean.HitchSelectCountBean
import com.cytavel.hitch.business.publish.view.driver.HitchAutoTakeOrderDateDialog
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toLongOrDefault

import kotlinx.android.synthetic.main.hitch_dialog_auto_publish.*
import kotlinx.coroutines.launch

import org.joda.time.DateTime

import kotlin.math.max
import kotlin.math.min

/**
 * 自动接单弹框
 * 这里需要处理3种情况：1.发单自动抢单的弹框；2.匹配自动抢单的弹框；3.通勤途径oc自动抢单的弹框；
 * 可以传自动接单的配置项，重复打开时，部分属性的展示为传递进来的配置
 */
class AutoTakeOrderDialog :
    HitchBaseDialog() {

    /**
     * Saved auto-receive settings from the arguments. When null there is no saved state, and
     * hasReceiveOpen decides between the open flow and the modify/close flow.
     */
    private var autoReceiveDetail: AutoReceiveDetail? = null

    /**
     * Set through setOnConfirmClickListener. While it is null, a confirm tap builds nothing.
     */
    private var onConfirmClickListener: OnConfirmClickListener? = null

    /**
     * One of ENTRANCE_PUBLISH, ENTRANCE_MATCH or ENTRANCE_COMMON_ADDRESS. It stays 0 until
     * onCreate reads the arguments.
     */
    private var entrance = 0

    /**
     * Chooses the radio labels and minute values (15/30/60 in-city, 30/45/60 cross-city) and the
     * default window intervals in initTimeData.
     */
    private var isCrossCity: Boolean = false

    /**
     * True selects the start/end time-slot picker instead of the radio group, and
     * getCheckedAcceptTime then returns 0. Only getGray sets it, and only for the commute
     * entrance.
     */
    private var timeGray: Boolean = false

    /**
     * True makes minHitchRate come from the cached main config and sets the seek bar max to 100
     * minus that minimum.
     */
    private var hitchRateGray: Boolean = false

    /**
     * One edit flag per *_INDEX constant in the companion. A true entry anywhere means the saved
     * settings were changed, which turns the function code into FUNCTION_MATCH_MODIFY.
     */
    private val modifyList: MutableList<Boolean> = MutableList(6) { false}

    /**
     * Current switch state as the string PHONE_NOTICE_OPEN or PHONE_NOTICE_CLOSE. This value is
     * what the condition sends.
     */
    private var phoneNoticeChecked: String = PHONE_NOTICE_CLOSE

    /**
     * Weekday grid adapter. It is only bound by initRecyclerView on the commute entrance.
     */
    private val hitchSelectDateAdapter by lazy {
        HitchSelectDateAdapter()
    }

    /**
     * One bean per weekday label. It is filled by initWeeksData, and entries are replaced rather
     * than mutated in updateDataList.
     */
    private val dataList = ArrayList<HitchSelectCountBean>()

    /**
     * Index 0..6 stands for weekday number 1..7. Confirm adds 1 to each selected index.
     */
    private val selectedWeeks: MutableList<Boolean> = MutableList(7) { false }

    /**
     * Days that may be tapped, taken from tripFrequency. Unset days ignore clicks in the grid.
     */
    private val enableSelectedWeeks: MutableList<Boolean> = MutableList(7) { false }

    /**
     * Baseline week selection captured at creation. updateIsModify compares against it to set the
     * week edit flag.
     */
    private val originalSelectedWeeks: MutableList<Boolean> = MutableList(7) { false }


    /**
     * Bounds of the range offered by the date picker dialog. The selected times below must fall
     * inside it.
     */
    private var startTime: DateTime = DateTime()
    private var endTime: DateTime = DateTime()

    /**
     * 已选择的开始时间
     */
    private var selectedStartTime: DateTime = DateTime()

    /**
     * 已选择的结束时间
     */
    private var selectedEndTime: DateTime = DateTime()

    /**
     * Minutes before the order time used for the default selected start. It is replaced by config
     * or cross-city defaults in initTimeData.
     */
    private var timeInterval = IN_CITY_TIME_INTERVAL

    /**
     * Length in minutes of the default selected window, measured from the selected start and
     * capped at endTime.
     */
    private var timeIntervalEnd = END_IN_CITY_TIME_INTERVAL

    /**
     * 初始化接单时间开始时间，结束时间的范围
     * @param driverTime: 后台给的下单时间
     */
    private fun initAcceptStartEndTime(driverTime: DateTime?) {
        // Example with an order at 10:00, interval 15 and end interval 30: range 09:00–11:00,
        // selection 09:45–10:15. With a null driverTime all four times keep the moment the dialog
        // was constructed.
        driverTime?.let {
            startTime = it.minusMinutes(TIME_INTERVAL)
            selectedStartTime = it.minusMinutes(timeInterval)
            // For publish and match entrances, neither bound may lie in the past. If now is 09:50,
            // the range start and selected start both become 09:50, and the selected end becomes
            // min(11:00, 10:20) = 10:20.
            if (entrance != ENTRANCE_COMMON_ADDRESS) {
                val nowDateTime = System.currentTimeMillis()
                startTime = DateTime(max(nowDateTime, startTime.millis))
                selectedStartTime = DateTime(max(nowDateTime, selectedStartTime.millis))

            }
            // The range end comes from the unclamped order time, so it stays 60 minutes after the
            // order even when the start was moved to now.
            endTime = it.plusMinutes(TIME_INTERVAL)
            selectedEndTime =
                DateTime(
                    min(
                        endTime.millis,
                        selectedStartTime.plusMinutes(timeIntervalEnd).millis
                    )
                )
        }
    }


    /**
     * Lazy, so it is computed once on first read. hitchRateGray must be final before that, which
     * getGray ensures by setting it ahead of initTimeView and initViews. In gray mode it falls
     * back to 70 when the config or its field is missing, and otherwise it is 50.
     */
    private val minHitchRate: Int by lazy {
        if (hitchRateGray) {
            val mainConfig = MainConfigMgr.getCachedMainConfig(requireActivity())
            mainConfig?.autoReceiveConfig?.minHitchRate ?: 70
        } else {
            50
        }

    }


    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_auto_publish
    }

    /**
     * Arguments must be read here, before onViewCreated, because every init step branches on
     * entrance, isCrossCity and the detail.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entrance = it.getInt(KEY_ENTRANCE)
            isCrossCity = it.getBoolean(KEY_CROSS_CITY)
            autoReceiveDetail = it.getSerializable(KEY_RECEIVE_DETAIL) as? AutoReceiveDetail
        }

        // The commute entrance reads its own stored progress key and also builds the weekday data,
        // so dataList is ready before initRecyclerView binds it. Both keys default to 80.
        if (entrance == ENTRANCE_COMMON_ADDRESS) {
            context?.let {
                progressHistory =
                    HitchSPConfig.getSpHandle(it).getInt(
                        "key_driver_comm_addr_auto_snatch_order_progress",
                        DEFAULT_PROGRESS
                    )
            }
            initWeeksData()
        } else {
            context?.let {
                progressHistory =
                    HitchSPConfig.getSpHandle(it).getInt(
                        "key_driver_auto_snatch_order_progress",
                        DEFAULT_PROGRESS
                    )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the peek height to four fifths of the screen height on every resume, so the sheet
        // opens mostly expanded.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(requireActivity()) * 4 / 5)
    }

    /**
     * 根据司机最大座位数控制座位选项是否可点
     */
    private fun checkEnableClick(driverMaxSeatCount: Int) {
        // A count of 0 or less leaves every seat button as it is. With a maximum of 2, only
        // rbSeatOne and rbSeatTwo stay enabled.
        if (driverMaxSeatCount <= 0) return
        val seatRadioButtonList:List<RadioButton> = listOf(rbSeatOne, rbSeatTwo, rbSeatThree, rbSeatFour)
        seatRadioButtonList.forEachIndexed { index, radioButton ->
            radioButton.isEnabled = index < driverMaxSeatCount
        }
    }

    /**
     * 自动接单状态，获取选择的座位数
     * @return 预期乘坐人数 0：未设置  1：1位 2：2位 3：3位 4：4位
     */
    private fun getCheckedSeatCount(): Int = when (rgSeat.checkedRadioButtonId) {
        R.id.rbSeatOne -> SEAT_COUNT_ONE
        R.id.rbSeatTwo -> SEAT_COUNT_TWO
        R.id.rbSeatThree -> SEAT_COUNT_THREE
        R.id.rbSeatFour -> SEAT_COUNT_FOUR
        else -> 0
    }

    /**
     * Four columns with 8dp gaps between items and no edge spacing. It is called only from the
     * commute branch of initViews.
     */
    private fun initRecyclerView() {
        llSelectDate.makeVisible()
        val gridLayoutManager = GridLayoutManager(requireActivity(), 4)
        dateRecyclerView.layoutManager = gridLayoutManager
        dateRecyclerView.adapter = hitchSelectDateAdapter
        dateRecyclerView.addItemDecoration(
            HitchGridSpaceDecoration.Builder().setIncludeEdge(false)
                .setSpanCount(gridLayoutManager.spanCount).setSpace(DeviceUtil.dp2px(requireActivity(), 8f)).build()
        )
        hitchSelectDateAdapter.setNewData(dataList)
        // Taps on disabled days are ignored. Other taps toggle the day, refresh only that cell,
        // and recompute the week flag and the confirm button state.
        hitchSelectDateAdapter.setOnItemClickListener { adapter, view, position ->
            val hitchSelectCountBean = hitchSelectDateAdapter.getItem(position)
            if (hitchSelectCountBean != null && !hitchSelectCountBean.enableSelect) {
                //不可选
                return@setOnItemClickListener
            }
            updateDataList(position)
            hitchSelectDateAdapter.notifyItemChanged(position)
            updateIsModify()
        }
    }

    private fun initSeekBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.splitTrack = false //AS的SeekBar解决滑块之前有间隙，怎么都GONE不了
        }
    }


    private fun initListeners() {
        // The CLOSE_AUTO_ORDER_DIALOG_DELAY window drops repeated taps, so a second request is not
        // sent while the first is pending.
        flConfirm.setOnClickListener {
            runNoQuickClick(CLOSE_AUTO_ORDER_DIALOG_DELAY) {

                onConfirmClickListener?.let { listener ->
                    val autoReceiveCondition = AutoReceiveCondition()
                    autoReceiveCondition.apply {
                        acceptTime = getCheckedAcceptTime()
                        // Start and end are sent as epoch-millisecond strings only in time-slot
                        // mode. In radio mode they are empty and acceptTime carries the range.
                        acceptStartTime =
                            if (timeGray) selectedStartTime.millis.toString() else ""
                        acceptEndTime =
                            if (timeGray) selectedEndTime.millis.toString() else ""
                        seatCount = getCheckedSeatCount()
                        // The seek bar stores an offset above minHitchRate. With a minimum of 70
                        // and progress 15, the rate sent is 85.
                        hitchRate = seekBar.progress + minHitchRate
                        // Publish always sends FUNCTION_PUBLISH_OPEN. Otherwise: a detail that is
                        // not open sends FUNCTION_MATCH_OPEN; an open detail (or a null one) with
                        // any edit flag sends FUNCTION_MATCH_MODIFY; and one with no edits sends
                        // FUNCTION_MATCH_CLOSE, so confirming unchanged settings closes auto
                        // taking.
                        function =
                            if (entrance == ENTRANCE_PUBLISH) {
                                FUNCTION_PUBLISH_OPEN //发单自动抢单
                            } else {
                                if (autoReceiveDetail?.hasReceiveOpen == false) FUNCTION_MATCH_OPEN else if (getIsModify()) FUNCTION_MATCH_MODIFY else FUNCTION_MATCH_CLOSE//匹配自动抢单
                            }

                        // Only the commute entrance sends weeks, as 1-based day numbers.
                        // Selections at indices 0 and 2 become [1, 3].
                        if (entrance == ENTRANCE_COMMON_ADDRESS) {
                            val weeks = mutableListOf<Int>()
                            for (i in selectedWeeks.indices) {
                                if (selectedWeeks[i]) {
                                    weeks.add(i + 1)
                                }
                            }
                            this.weeks = weeks
                        }
                        this.phoneNotice = phoneNoticeChecked
                    }
                    // The dialog passes itself so the listener can dismiss it. The callback
                    // statuses go to setLoadingConfirmBtnText.
                    listener.onConfirmClick(autoReceiveCondition, this, object : LoadingStatusCallback {
                        override fun callback(status: Int) {
                            // 根据回调，设置加载中，成功
                            setLoadingConfirmBtnText(status)
                        }
                    })
                }
            }
        }

        ivClose.setOnClickListener {
            dismiss()
        }

        // The picker gets the full range, the current selection and both intervals, and it reports
        // back through timeCallback.
        llStartEndTime.setOnClickListener {
            val dateDialog = HitchAutoTakeOrderDateDialog.newInstance()
            dateDialog.startTime = startTime
            dateDialog.endTime = endTime
            dateDialog.selectedStartTime = selectedStartTime
            dateDialog.selectedEndTime = selectedEndTime
            dateDialog.startTimeInterval = timeInterval
            dateDialog.endTimeInterval = timeIntervalEnd
            dateDialog.entrance = entrance
            dateDialog.timeCallback = { selectedStartTimeTemp, selectedEndTimeTemp ->
                if (selectedStartTime != selectedStartTimeTemp || selectedEndTime != selectedEndTimeTemp) {
                    // The flag is set only when either end changes. Once set, nothing in this
                    // dialog clears it again, even if the old times are picked back.
                    this.modifyList[ACCEPT_TIME_START_END_INDEX] = true
                }
                selectedStartTime = selectedStartTimeTemp
                selectedEndTime = selectedEndTimeTemp
                tvAcceptDate?.text = HitchDateUtils.formatTimeSpan(selectedStartTime, selectedEndTime, entrance == ENTRANCE_COMMON_ADDRESS)
                setConfirmBtnText()
            }
            // The host context must be an AppCompatActivity, or this cast throws.
            dateDialog.show((context as AppCompatActivity).supportFragmentManager)
        }

        // The baseline is the detail's saved value, not the previous switch state. A saved "0"
        // with the switch on gives true != false, so the flag is set. A null detail counts as
        // saved open, because a null phoneNotice is not equal to "0".
        swPhoneNotice.setOnCheckedChangeListener { button, isChecked ->
            val phoneNoticeClose = autoReceiveDetail?.phoneNotice == PHONE_NOTICE_CLOSE
            modifyList[PHONE_NOTICE_MODIFY_INDEX] = isChecked != !phoneNoticeClose // 异或操作
            setConfirmBtnText()
            phoneNoticeChecked = if (isChecked) PHONE_NOTICE_OPEN else PHONE_NOTICE_CLOSE
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{

            private val doubleTap: DoubleTapCheck = DoubleTapCheck()

            // The label always follows the bar. Edits are tracked only for match and commute
            // entrances whose saved detail is open, by comparing the full rate against the saved
            // hitchRate.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val progressValue = minHitchRate + progress
                updateProgress(progressValue)

                if (entrance == ENTRANCE_MATCH || entrance == ENTRANCE_COMMON_ADDRESS) {
                    autoReceiveDetail?.hasReceiveOpen?.let {
                        if (it) {
                            modifyList[PROGRESS_MODIFY_INDEX] = progressValue != autoReceiveDetail?.hitchRate
                            setConfirmBtnText()
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // The result of isNotDoubleTap is not used, so it does not block anything here.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                doubleTap.isNotDoubleTap()
            }
        })
    }

    /**
     * 获取高级设置选中的时间
     * @return 接单时间前后范围（分钟） 0：未选择或按时间段接单
     */

    private fun getCheckedAcceptTime() = if (timeGray) 0
        else when (rgTime.checkedRadioButtonId) {
        // The same radio button means different minutes by city type. rbTimeOne is 15 in-city and
        // 30 cross-city, and rbTimeTwo is 30 in-city and 45 cross-city.
        R.id.rbTimeOne -> if (isCrossCity) TIME_30 else TIME_15
        R.id.rbTimeTwo -> if (isCrossCity) TIME_45 else TIME_30
        R.id.rbTimeThree -> TIME_60
        else ->  0
    }

    /**
     * Config values override the defaults: 15 before and 30 after for in-city, 30 and 60 for
     * cross-city. Without a detail the range and selection keep the construction time.
     */
    private fun initTimeData()
    {

        val cachedMainConfig = MainConfigMgr.getCachedMainConfig(requireActivity())
        timeInterval = if (isCrossCity) cachedMainConfig?.autoReceiveConfig?.crossCityBeforeChooseTime ?: CROSS_CITY_TIME_INTERVAL else cachedMainConfig?.autoReceiveConfig?.innerCityBeforeChooseTime ?: IN_CITY_TIME_INTERVAL
        timeIntervalEnd = if (isCrossCity) cachedMainConfig?.autoReceiveConfig?.crossCityAfterChooseTime ?: END_CROSS_CITY_TIME_INTERVAL else cachedMainConfig?.autoReceiveConfig?.innerCityAfterChooseTime ?: END_IN_CITY_TIME_INTERVAL
        autoReceiveDetail?.let {
            initAcceptStartEndTime(it.orderStartDate)
            // An open detail with both saved times restores that exact selection. A string that
            // does not parse becomes 0, which is the epoch.
            if (it.hasReceiveOpen && it.acceptStartTime.isNotEmpty() && it.acceptEndTime.isNotEmpty()) {
                selectedStartTime = DateTime(it.acceptStartTime.toLongOrDefault(0L))
                selectedEndTime = DateTime(it.acceptEndTime.toLongOrDefault(0L))
            }
        }
        // 对所有时间数据进行5分钟对齐
        startTime = HitchDateUtils.roundUpToStep(startTime, 5)
        endTime = HitchDateUtils.roundUpToStep(endTime, 5)
        selectedStartTime = HitchDateUtils.roundUpToStep(selectedStartTime, 5)
        selectedEndTime = HitchDateUtils.roundUpToStep(selectedEndTime, 5)
        // After rounding the ends up, a start that lands after the end pulls the end onto the
        // start, so the window is never negative.
        if (selectedStartTime.isAfter(selectedEndTime)) {
            selectedEndTime = selectedStartTime
        }
        tvAcceptDate?.text = HitchDateUtils.formatTimeSpan(selectedStartTime, selectedEndTime, entrance == ENTRANCE_COMMON_ADDRESS)
    }

    /**
     * Inverse of getCheckedAcceptTime for the current city type. 15 and 45 map to fixed buttons
     * whatever the city type, and any other value, including 0, selects rbTimeOne.
     */
    private fun getCheckedTimeId(time: Int): Int = when(time) {
        TIME_15 -> R.id.rbTimeOne
        TIME_30 -> if (!isCrossCity) R.id.rbTimeTwo else R.id.rbTimeOne
        TIME_45 -> R.id.rbTimeTwo
        TIME_60 -> R.id.rbTimeThree
        else -> R.id.rbTimeOne
    }

    /**
     * Any count outside 1..4, including 0 from a missing driver maximum, selects four seats.
     */
    private fun getCheckedSeatId(seatCount: Int): Int = when(seatCount) {
        SEAT_COUNT_ONE -> R.id.rbSeatOne
        SEAT_COUNT_TWO -> R.id.rbSeatTwo
        SEAT_COUNT_THREE -> R.id.rbSeatThree
        SEAT_COUNT_FOUR -> R.id.rbSeatFour
        else -> R.id.rbSeatFour
    }

    /**
     * Switches between the time-slot row and the radio group. Only time-slot mode computes the
     * picker range and selection.
     */
    private fun initTimeView() {
        if (timeGray) {
            llTime.makeGone()
            rgTime.makeGone()
            llTimeSlot.makeVisible()
            initTimeData()
        } else {
            llTime.makeVisible()
            rgTime.makeVisible()
            llTimeSlot.makeGone()
            setCheckableTime()
            tvAcceptTime.text = autoReceiveDetail?.orderStartTime ?: ""
        }

    }

    /**
     * 根据入口设置灰度状态并初始化视图
     */
    private fun getGray() {
        // The commute entrance initialises synchronously, before initListeners runs. Other
        // entrances defer to the coroutine scope from getCoroutine(): if that is null the views
        // are never filled, and a detached fragment skips the work.
        if (entrance == ENTRANCE_COMMON_ADDRESS) {
            // 通勤地址，直接认为是置灰
            timeGray = true
            hitchRateGray = true
            initTimeView()
            initViews()
        } else {
            getCoroutine()?.launch {
                context ?: return@launch
                timeGray = false
                hitchRateGray = false
                initTimeView()
                initViews()
            }
        }
    }

    /**
     * Day numbers must be 1..7 because they are used as index - 1. If the saved setting is not
     * open, the selection defaults to tripFrequency, so every allowed day starts selected. The
     * label array must have no more than 7 entries.
     */
    private fun initWeeksData()
    {

        val tripFrequency = autoReceiveDetail?.tripFrequency
        val week = if (autoReceiveDetail?.hasReceiveOpen == true) autoReceiveDetail?.week else tripFrequency

        if (!tripFrequency.isNullOrEmpty()) {
            tripFrequency.forEach {
                enableSelectedWeeks[it-1] = true
            }
        }
        if (!week.isNullOrEmpty()) {
            week.forEach {
                selectedWeeks[it-1] = true
                originalSelectedWeeks[it-1] = true
            }
        }

        val weekList = resources.getStringArray(R.array.hitchSelectDate).toList()
        for (index in weekList.indices) {
            dataList.add(
                HitchSelectCountBean(
                    weekList[index],
                    selectedWeeks[index],
                    enableSelectedWeeks[index]
                )
            )
        }
    }

    /**
     * The bean is replaced rather than edited, so the adapter's list holds the new selected state
     * before notifyItemChanged redraws it.
     */
    private fun updateDataList(index: Int) {
        selectedWeeks[index] = !selectedWeeks[index]
        val weekList = resources.getStringArray(R.array.hitchSelectDate).toList()
        val element = HitchSelectCountBean(
            weekList[index],
            selectedWeeks[index],
            enableSelectedWeeks[index]
        )
        dataList[index] = element
    }

    /**
     * Labels must match the minute mapping in getCheckedAcceptTime and getCheckedTimeId for each
     * city type.
     */
    private fun setCheckableTime() {
        if (!isCrossCity) {
            rbTimeOne.setText(R.string.hitch_before_after_15_minutes)
            rbTimeTwo.setText(R.string.hitch_before_after_30_minutes)
        } else {
            rbTimeOne.setText(R.string.hitch_before_after_30_minutes)
            rbTimeTwo.setText(R.string.hitch_before_after_45_minutes)
        }
        rbTimeThree.setText(R.string.hitch_before_after_60_minutes)
    }

    /**
     * Without a detail the switch shows the default closed state. If the switch listener is
     * already attached, setChecked here also runs it.
     */
    private fun setPhoneNoticeStatus() {
        autoReceiveDetail?.let {
            phoneNoticeChecked = it.phoneNotice
        }
        val phoneNoticeClose = phoneNoticeChecked == PHONE_NOTICE_CLOSE
        swPhoneNotice.setChecked(!phoneNoticeClose)
    }

    /**
     * 发单入口的视图初始化
     */
    private fun setUpPublishViews() {
        // The bar is positioned by the stored rate minus the minimum, clamped at 0. A stored 80
        // with a minimum of 50 gives progress 30, which reads back as 80.
        seekBar.progress = max(progressHistory - minHitchRate, 0)
        rbTimeOne.isChecked = true

        autoReceiveDetail?.let {
            view?.findViewById<RadioButton>(getCheckedSeatId(it.seatCount))?.isChecked = true
        } ?: run {
            rbSeatFour.isChecked = true
        }

        updateProgress(progressHistory)
    }

    /**
     * 匹配及通勤入口的视图初始化
     */
    private fun setUpMatchViews() {
        // An open detail restores the saved rate, seat and time, and only then registers the seat
        // and time change listeners, so edits are tracked against the saved values. Otherwise the
        // stored rate and the driver's maximum seat count are used.
        val hitchRate: Int
        if (autoReceiveDetail?.hasReceiveOpen == true) {
            val cachedDetail = autoReceiveDetail
            if (cachedDetail == null) {
                return
            }
            seekBar.progress = max(cachedDetail.hitchRate.minus(minHitchRate), 0)
            view?.findViewById<RadioButton>(getCheckedSeatId(cachedDetail.seatCount))?.isChecked = true
            view?.findViewById<RadioButton>(getCheckedTimeId(cachedDetail.acceptTime))?.isChecked = true
            setUpChangeListeners(cachedDetail)
            hitchRate = cachedDetail.hitchRate
        } else {
            seekBar.progress = max(progressHistory.minus(minHitchRate), 0)
            view?.findViewById<RadioButton>(getCheckedSeatId(autoReceiveDetail?.driverMaxSeatCount ?: 0))?.isChecked = true
            rbTimeOne.isChecked = true
            hitchRate = progressHistory
        }
        updateProgress(hitchRate)
    }

    /**
     * Each flag compares against the saved value's button, so picking the original option again
     * clears the flag.
     */
    private fun setUpChangeListeners(detail: AutoReceiveDetail) {
        rgSeat.setOnCheckedChangeListener { _, checkedId ->
            modifyList[SEAT_MODIFY_INDEX] = checkedId != getCheckedSeatId(detail.seatCount)
            setConfirmBtnText()
        }

        rgTime.setOnCheckedChangeListener { _, checkedId ->
            modifyList[ACCEPT_TIME_MODIFY_INDEX] = checkedId != getCheckedTimeId(detail.acceptTime)
            setConfirmBtnText()
        }

    }

    /**
     * In gray mode the bar covers minHitchRate to 100: a minimum of 70 gives max 30. Otherwise max
     * is 50 over a minimum of 50, which also ends at 100.
     */
    private fun initViews() {
        seekBar.max =
            if (hitchRateGray) max(100 - minHitchRate, 0) else 50
        setConfirmBtnText()
        checkEnableClick(autoReceiveDetail?.driverMaxSeatCount ?: 0)
        val hasOpen = autoReceiveDetail?.hasReceiveOpen ?: false
        tvTitle.text = getString(if(hasOpen) R.string.hitch_auto_snatching_orders else R.string.hitch_snatch_order_setting_title)

        setPhoneNoticeStatus()

        when (entrance) {
            ENTRANCE_PUBLISH -> {
                setUpPublishViews()
            }

            ENTRANCE_MATCH -> {
                setUpMatchViews()
            }
            ENTRANCE_COMMON_ADDRESS ->{
                setUpMatchViews()
                initRecyclerView()
            }
        }
        initSeekBar()

        // The phone-notice row appears only when the detail's phoneNoticeFlag is 1. A null detail
        // hides it for the three known entrances.
        if (entrance == ENTRANCE_MATCH || entrance == ENTRANCE_COMMON_ADDRESS || entrance == ENTRANCE_PUBLISH) {
            if (autoReceiveDetail?.phoneNoticeFlag == 1) {
                rlAutoPhoneNotice.visibility = View.VISIBLE
            } else {
                rlAutoPhoneNotice.visibility = View.GONE
            }
        }
    }

    /**
     * 获取是否有属性被修改
     */
    private fun getIsModify(): Boolean {

        for (index in modifyList.indices) {
            if (modifyList[index]) {
                return true
            }
        }
        return false
    }

    /**
     * 更新勾选日期被的确定按钮
     */
    private fun updateIsModify() {
        // The week flag is recomputed from scratch on each tap, so going back to the original
        // selection clears it.
        modifyList[SELECT_WEEK_MODIFY_INDEX] = false
        for (index in selectedWeeks.indices) {
            if (originalSelectedWeeks[index] != selectedWeeks[index]) {
                modifyList[SELECT_WEEK_MODIFY_INDEX] = true
                break
            }
        }

        //修改自动抢单，选择开启性质，选择任意一天，按钮可点，暂无选择 按钮置灰不可点
        var selectFalg = false
        for (index in selectedWeeks.indices) {
            if (selectedWeeks[index]) {
                selectFalg = true
                break
            }
        }
        // With no weekday selected, confirm stops taking clicks and turns grey. Selecting any day
        // restores it.
        flConfirm?.isClickable = selectFalg
        if (selectFalg) {
            flConfirm?.setBackground( ContextCompat.getDrawable(requireActivity(), R.drawable.hitch_shape_blue_radis_4_bg))
        } else {
            flConfirm?.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.hitch_shape_gray_radius_4_bg))
        }
        setConfirmBtnText()
    }

    /**
     * 按钮文字，根据弹框入口以及不同状态下进行展现
     */
    private fun setConfirmBtnText() {
        // A null detail on a non-publish entrance falls into the modify/close branch, not the open
        // text.
        tvConfirm?.text =
            when (entrance) {
                ENTRANCE_PUBLISH -> {
                    getString(R.string.hitch_open_auto_snatch_orders)
                }
                else -> {
                    // 对话框开启状态和已开启的状态
                    if (autoReceiveDetail?.hasReceiveOpen == false) {
                        getString(R.string.hitch_open_auto_snatch_orders)
                    } else {
                        getString(if (getIsModify()) R.string.hitch_confirm_modify else R.string.hitch_close_auto_taking_order)
                    }
                }
            }
    }

    /**
     *
     * 加载的时候设置成功还是确定
     * @param status 状态
     */
    private fun setLoadingConfirmBtnText(status: Int) {
        // Loading disables the button and swaps its text for the spinner. Failure restores the
        // text and the clickable state. Success shows a check icon with completion text and keeps
        // the button disabled.
        when(status) {

            LoadingStatusCallback.STATUS_LOADING -> {
                // 加载中
                flConfirm?.setClickable(false)
                flConfirm?.setEnabled(false)
                tvConfirm?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvConfirm?.makeGone()
                loadingView?.makeVisible()
            }

            LoadingStatusCallback.STATUS_FAIL -> {
                // 加载失败，还原
                flConfirm?.setClickable(true)
                flConfirm?.setEnabled(true)
                tvConfirm?.makeVisible()
                loadingView?.makeGone()
                tvConfirm?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                setConfirmBtnText()
            }

            LoadingStatusCallback.STATUS_SUCCESS -> {
                flConfirm?.setClickable(false)
                flConfirm?.setEnabled(false)
                tvConfirm?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireActivity(), R.drawable.hitch_ic_check_mark_white_with_circle), null, null, null)
                tvConfirm?.makeVisible()
                setSuccessStatusConfirmText()
                loadingView?.makeGone()
            }
        }
    }

    /**
     * 加载成功的按钮文案状态
     */
    private fun setSuccessStatusConfirmText() {
        // Uses the same branch logic as setConfirmBtnText, so the success text matches the action
        // that was sent.
        tvConfirm?.text =
            when (entrance) {
                ENTRANCE_PUBLISH -> {
                    getString(R.string.hitch_already_complete)
                }
                else -> {
                    if (autoReceiveDetail?.hasReceiveOpen == false) {
                        getString(R.string.hitch_already_complete)
                    } else {
                        getString(if (getIsModify()) R.string.hitch_already_modify else R.string.hitch_already_close)
                    }
                }
            }
    }

    private fun updateProgress(progressValue: Int) {
        // The shown rate is clamped up to minHitchRate. Below 100, a small 12sp suffix in the
        // accent color is appended, so 85 gets the suffix and 100 does not.
        val progress = max(progressValue, minHitchRate)
        val string: String =
            getString(R.string.hitch_hitch_way_degree_explain, progress.toString())
        val spanny = Spanny()
        spanny.append(string)
        if (progress < 100)
        {
            spanny.append("以上",
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(getContextColor(requireActivity(), R.color.hitch_color_0b82f1)),
            )
        }

        degree.text = spanny
    }

    override fun useBottomSheet(): Boolean = true

    /**
     * getGray runs before initListeners. For the commute entrance, the initial seek-bar and switch
     * values are therefore set before their listeners exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getGray()
        initListeners()
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener): AutoTakeOrderDialog {
        this.onConfirmClickListener = onConfirmClickListener
        return this
    }

    companion object {

        /**
         * 关闭自动接单弹框延时的时间
         */
        const val CLOSE_AUTO_ORDER_DIALOG_DELAY = 1000L

        const val IN_CITY_TIME_INTERVAL = 15

        const val CROSS_CITY_TIME_INTERVAL = 30

        /**
         * Half-width in minutes of the picker range around the order time.
         */
        const val TIME_INTERVAL = 60 //时间间隔（分钟）

        const val END_IN_CITY_TIME_INTERVAL = 30

        const val END_CROSS_CITY_TIME_INTERVAL = 60

        const val ENTRANCE_PUBLISH = 1

        const val ENTRANCE_MATCH = 2

        /**
         * 通勤地址
         */
        const val ENTRANCE_COMMON_ADDRESS = 3

        private const val SEAT_COUNT_ONE = 1

        private const val SEAT_COUNT_TWO = 2

        private const val SEAT_COUNT_THREE = 3

        private const val SEAT_COUNT_FOUR = 4

        private const val TIME_15 = 15

        private const val TIME_30 = 30

        private const val TIME_45 = 45

        private const val TIME_60 = 60

        /**
         * Function codes sent in AutoReceiveCondition.function, chosen in the confirm click.
         */
        const val FUNCTION_PUBLISH_OPEN = 1

        const val FUNCTION_MATCH_OPEN = 2

        const val FUNCTION_MATCH_MODIFY = 3

        const val FUNCTION_MATCH_CLOSE = 4

        /**
         * Fallback rate when no stored progress exists for the entrance's key.
         */
        private const val DEFAULT_PROGRESS = 80

        const val PHONE_NOTICE_OPEN = "1"

        const val PHONE_NOTICE_CLOSE = "0"

        /**
         * Indices into modifyList. The six indices 0..5 match its size of 6.
         */
        private const val PROGRESS_MODIFY_INDEX = 0
        private const val SEAT_MODIFY_INDEX = 1
        private const val ACCEPT_TIME_MODIFY_INDEX = 2
        private const val SELECT_WEEK_MODIFY_INDEX = 3
        private const val PHONE_NOTICE_MODIFY_INDEX = 4
        private const val ACCEPT_TIME_START_END_INDEX = 5

        private const val KEY_ENTRANCE = "key_entrance"
        private const val KEY_CROSS_CITY = "key_cross_city"
        private const val KEY_RECEIVE_DETAIL = "key_receive_detail"

        /**
         * Companion-level, so every dialog instance shares it. Each onCreate overwrites it from
         * the entrance's stored key.
         */
        private var progressHistory = DEFAULT_PROGRESS

        /**
         * Defaults produce a publish-entrance, in-city dialog with no saved detail.
         */
        fun newInstance(
            entrance: Int = ENTRANCE_PUBLISH,
            isCrossCity: Boolean = false,
            autoReceiveDetail: AutoReceiveDetail? = null
        ) = AutoTakeOrderDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_ENTRANCE, entrance)
                putBoolean(KEY_CROSS_CITY, isCrossCity)
                putSerializable(KEY_RECEIVE_DETAIL, autoReceiveDetail)
            }
        }

    }


    /**
     * Receives the built condition, this dialog and a callback. The listener reports progress by
     * calling callback with the LoadingStatusCallback statuses.
     */
    interface OnConfirmClickListener {
        fun onConfirmClick(autoReceiveCondition: AutoReceiveCondition, dialogFragment: AutoTakeOrderDialog, statusCallback: LoadingStatusCallback)
    }

    /**
     * @param status 设置“加载”，“成功”，“失败 ”状态
     */
    interface LoadingStatusCallback {
        /**
         * Status values handled by setLoadingConfirmBtnText. Any other value leaves the button
         * unchanged.
         */
        companion object {


            /**
             * 接口失败
             */
            const val STATUS_FAIL = -1


            /**
             * 加载中
             */
            const val STATUS_LOADING = 1


            /**
             * 成功
             */
            const val STATUS_SUCCESS = 2
        }
        fun callback(status: Int)
    }


}
