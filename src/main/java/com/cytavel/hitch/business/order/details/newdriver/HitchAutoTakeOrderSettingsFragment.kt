/*
 * Shows and submits a driver's automatic order-grabbing settings: route match rate on a seek bar,
 * free seats, accepted time window, companion status, phone notification and highway fee. Setup
 * reads the fragment arguments and a saved rate from shared preferences. It fills the controls
 * from the passed AutoReceiveDetail and, when grabbing is already open, snapshots the control
 * states into initialStates. Each control listener calls refreshSubmitButton, which compares the
 * form against that snapshot to choose the open, modify or close label. submit picks the matching
 * action, and buildCondition reads the controls into an AutoReceiveCondition; a successful request
 * posts an EventBus event and finishes the activity, while tracking calls record entry, exit,
 * clicks and timings.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.event.HitchAutoTakeOrderCloseEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderModifyEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderOpenEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitchplatform.web.HitchWebStarter
import kotlinx.android.synthetic.main.hitch_fragment_auto_take_order.*
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * 司机自动抢单设置页
 */
class HitchAutoTakeOrderSettingsFragment : BaseFragment() {

    /**
     * Argument keys read in initFromArguments; a value missing under these exact strings falls
     * back to null, false, an empty string or 0.
     */
    companion object {
        private const val AUTO_TAKE_DETAIL_KEY = "KEY_EXTRA_AUTO_TAKE_DETAIL" //抢单详情
        private const val DRIVER_JOURNEY_GUID_KEY = "KEY_EXTRA_DRIVER_JOURNEY_GUID" //线上行程id
        private const val JOURNEY_LINE_ID_KEY = "KEY_EXTRA_JOURNEY_LINE_ID" //线上路线id
        private const val HAS_CROSS_CITY_KEY = "KEY_EXTRA_HAS_CROSS_CITY" //是否跨城
        private const val PAGE_SOURCE_KEY = "KEY_EXTRA_PAGE_SOURCE" //页面来源
        private const val MILEAGE_KEY = "KEY_EXTRA_MILEAGE" //里程

        /**
         * Rate used when grabbing is not open and no rate has yet been saved to shared
         * preferences.
         */
        private const val DEFAULT_RATE = 80 //默认顺路度
        /**
         * The seek bar runs 0..50 and the shown rate is progress plus this offset, so rates cover
         * 50..100; a rate of 80 maps to progress 30.
         */
        private const val PROGRESS_OFFSET = 50 //seekBar适配偏移量
        /**
         * Index plus one is the seat count: a count of 2 selects index 1, and a checked id maps
         * back through indexOf to 2. The order must match the radio buttons inside rgSeat, because
         * updateSeatOptions enables children by position.
         */
        private val SEAT_IDS = listOf(R.id.rbSeatOne, R.id.rbSeatTwo, R.id.rbSeatThree, R.id.rbSeatFour) //空座

        @JvmStatic
        private val grayColorLazy = lazy { 0xFF879099.toInt() }
        private val grayColor: Int by grayColorLazy

        /**
         * Converts 8dp to pixels with the system density, rounding half up: at density 2.75, 8 *
         * 2.75 + 0.5 = 22.5, truncated to 22. dp12 and dp4 use the same rule.
         */
        @JvmStatic
        private val dp8Lazy = lazy { (8 * Resources.getSystem().displayMetrics.density + 0.5f).toInt() }
        val dp8: Int by dp8Lazy

        @JvmStatic
        private val dp12Lazy = lazy { (12 * Resources.getSystem().displayMetrics.density + 0.5f).toInt() }
        val dp12: Int by dp12Lazy

        @JvmStatic
        private val dp4Lazy = lazy { (4 * Resources.getSystem().displayMetrics.density + 0.5f).toInt() }
        val dp4: Int by dp4Lazy
    }

    private var detail: AutoReceiveDetail? = null //抢单详情
    private var crossCity: Boolean = false //是否跨城
    private var pageSource: Int = 0 //页面来源 ubt
    /**
     * Filled only when grabbing is already open, after every control has its starting value; index
     * 5 exists only when highWayFeeGrey is true, and isFormChanged reads the indices in this
     * order.
     */
    private val initialStates = mutableListOf<Any?>() //记录初始状态: 0进度, 1座位, 2时间, 3同行人, 4电话通知, 5高速费
    private var driverJourneyGuid: String = "" //线上行程id
    private var journeyLineId: String = "" //线上路线id
    private var mileage: String = "" //里程 ubt
    /**
     * Read from shared preferences at setup and written back by every buildCondition call, so the
     * next unopened form starts at the last submitted rate.
     */
    private var savedRate: Int = DEFAULT_RATE //上次保存的顺路度
    /**
     * Reset in onCreate; the first-screen time, the stay time and the page-exit report all
     * subtract from it.
     */
    private var pageStartTime: Long = System.currentTimeMillis() //页面加载时间 ubt

    override fun getContentViewId() = R.layout.hitch_fragment_auto_take_order

    override fun initView(rootView: View, savedInstanceState: Bundle?) {}

    /**
     * The back button finishes the hosting activity without submitting anything.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton?.setOnClickListener {
            runNoQuickClick {
                activity?.finish()
            }
        }
        initFromArguments()
        // Runs once the fragment first reaches the resumed state, so the reported time spans from
        // onCreate to the first resume.
        lifecycleScope.launchWhenResumed {
            //首屏加载耗时
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_AUTORECEIVE_EDIT_INIT_PERFORMANCE,
                hashMapOf("rob_init_time" to "${System.currentTimeMillis() - pageStartTime}"))
        }
    }

    /**
     * Order matters here: time tags must be set before findTimeOptionId reads them, and initial
     * checks happen before the group listeners are attached so they log no clicks. initialStates
     * is captured only after every control holds its starting value.
     */
    private fun initFromArguments() {
        detail = arguments?.getSerializable(AUTO_TAKE_DETAIL_KEY) as? AutoReceiveDetail //抢单详情
        crossCity = arguments?.getBoolean(HAS_CROSS_CITY_KEY, false) ?: false //是否有跨城
        driverJourneyGuid = arguments?.getString(DRIVER_JOURNEY_GUID_KEY, "") ?: "" //线上行程id
        journeyLineId = arguments?.getString(JOURNEY_LINE_ID_KEY, "") ?: "" //线上路线id
        mileage = arguments?.getString(MILEAGE_KEY, "") ?: "" //里程
        pageSource = arguments?.getInt(PAGE_SOURCE_KEY) ?: 0 //页面来源
        // Only used in the not-open branch below; the open branch takes the rate from
        // detail.hitchRate.
        savedRate = HitchSPConfig.getDefaultSpHandle().getInt("key_driver_auto_snatch_order_progress", DEFAULT_RATE)

        // With max 50 and PROGRESS_OFFSET 50, the shown rate runs from 50 at the far left to 100
        // at the far right.
        seekBar?.max = 50
        // Must run before rgTime is checked from acceptTime, because findTimeOptionId matches
        // against the tags set here.
        updateTimeOptions(crossCity)
        // A missing detail passes 0, which leaves every seat option enabled.
        updateSeatOptions(detail?.driverMaxSeatCount ?: 0)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            private val doubleTapCheck = DoubleTapCheck()

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The tag holds the shown rate, which buildCondition and the tracking reports read
                // instead of the raw progress; progress 30 stores 80.
                seekBar?.tag = progress + PROGRESS_OFFSET
                degreeTV?.text = "${progress + PROGRESS_OFFSET}"
                // Below 100 the unit reads "%以上"; at progress 50 the rate is 100 and only "%" is
                // shown.
                degreeSubTV?.text = "%" + if (progress + PROGRESS_OFFSET < 100) "以上" else ""
                // Programmatic changes during setup leave the button alone; the
                // refreshSubmitButton call at the end of initFromArguments sets the first label.
                if (fromUser) {
                    refreshSubmitButton()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Logs the final rate when the user lifts the finger, skipped whenever
                // isNotDoubleTap returns false.
                if (doubleTapCheck.isNotDoubleTap()) {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_AUTO_RECEIVE_WAYDEGREE, "currentValue" to "${(seekBar?.progress ?: 0) + PROGRESS_OFFSET}")
                }
            }
        })

        title?.text = if (detail?.hasReceiveOpen == true) "抢单中" else "抢单设置"

        // An open form mirrors the server values; otherwise it starts from the saved rate, the
        // driver's maximum seat count and the first time option.
        if (detail?.hasReceiveOpen == true) { //抢单开启时
            detail?.also {
                // A hitchRate below 50 clamps to progress 0 and shows 50; a rate of 75 gives
                // progress 25.
                seekBar?.progress = maxOf(it.hitchRate - PROGRESS_OFFSET, 0)
                // A seatCount outside 1..4 finds no id and falls back to three seats.
                rgSeat?.check(SEAT_IDS.getOrNull(it.seatCount - 1) ?: R.id.rbSeatThree)
                rgTime?.check(findTimeOptionId(it.acceptTime))
            }
        } else { //抢单未开启时
            // A savedRate of 90 gives progress 40; a saved value under 50 clamps to 0.
            seekBar?.progress = maxOf(savedRate - PROGRESS_OFFSET, 0)
            // With no detail no seat is checked, and buildCondition then reads the empty group as
            // 4 seats.
            detail?.also { rgSeat?.check(SEAT_IDS.getOrNull(it.driverMaxSeatCount - 1) ?: R.id.rbSeatThree) }
            rgTime?.check(R.id.rbTimeOne)
        }
        // 手动触发一次刷新 UI
        seekBar?.also {
            // SeekBar skips onProgressChanged when the new progress equals the current one, such
            // as 0 on a fresh bar, so the tag and labels are set here directly.
            it.tag = it.progress + PROGRESS_OFFSET
            degreeTV?.text = "${it.progress + PROGRESS_OFFSET}"
            degreeSubTV?.text = "%" + if (it.progress + PROGRESS_OFFSET < 100) "以上" else ""
        }

        // Companion rows and the companion choice appear only when detail carries peerInfo;
        // otherwise the check below hides the title, rows and radio group.
        val peerList = detail?.peerInfo
        if (peerList != null) {
            title4?.text = peerList.title
            peerContentLayout?.let { layout ->
                layout.removeAllViews()
                peerList.describeList.forEach {
                    // Each description becomes a row of two overlapping TextViews: the first shows
                    // only a start-side dot drawable with a single space as text, and the second
                    // holds the text with a dp12 left padding so it sits beside the dot.
                    layout.addView(
                        FrameLayout(layout.context).apply {
                            addView(
                                TextView(context).apply {
                                    textSize = 14f
                                    setTextColor(grayColor)
                                    setLineSpacing(dp4.toFloat(), 1f)
                                    compoundDrawablePadding = dp8
                                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            R.drawable.hitch_circle_879099_size_4,
                                            0, 0, 0)
                                    text = " "
                                },
                                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT)
                            )
                            addView(
                                TextView(context).apply {
                                    textSize = 14f
                                    text = it
                                    setLineSpacing(dp4.toFloat(), 1f)
                                    setTextColor(grayColor)
                                    setPadding(dp12, 0, 0, 0)
                                },
                                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT)
                            )
                        },
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                    )
                }
            }

            // Status 2 checks the left option and 1 the right; any other value leaves the group
            // unchecked, which submit rejects with a prompt while the group is visible.
            when (peerList.peerStatus) {
                2 -> peerRG.check(R.id.peerRBLeft)
                1 -> peerRG.check(R.id.peerRBRight)
                else -> {
                }
            }
        }
        if (detail?.peerInfo == null) {
            title4?.visibility = View.GONE
            peerContentLayout?.visibility = View.GONE
            peerRG?.visibility = View.GONE
        }

        // The switch is on only when phoneNotice equals "1"; a null detail or any other value
        // leaves it off.
        swPhoneNotice?.isChecked = "1" == detail?.phoneNotice

        //电话通知 1 支持设置
        val phoneNoticeFlag = detail?.phoneNoticeFlag
        // Only a flag of exactly 1 shows the phone notice controls; when they are hidden, the
        // switch state is still recorded and sent in the condition.
        if (phoneNoticeFlag != 1) {
            swPhoneNotice?.visibility = View.GONE
            title5?.visibility = View.GONE
            subTitle5?.visibility = View.GONE
        } else {
            swPhoneNotice?.visibility = View.VISIBLE
            title5?.visibility = View.VISIBLE
            subTitle5?.visibility = View.VISIBLE
        }

        // Listeners are attached after the initial checks, so the preselection above neither logs
        // clicks nor changes the button.
        peerRG?.setOnCheckedChangeListener { _, _ ->
            refreshSubmitButton()
        }
        swPhoneNotice?.setOnCheckedChangeListener { _, _ ->
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_AUTO_RECEIVE_PHONE_CALL, "openStatus" to if (swPhoneNotice?.isChecked == true) "1" else "0")
            refreshSubmitButton()
        }
        // A checked id of -1 (nothing chosen) reports 4 seats; an id not in SEAT_IDS gives indexOf
        // -1 and a count of 0.
        rgSeat?.setOnCheckedChangeListener { _, _ ->
            val seatCount = rgSeat?.run { checkedRadioButtonId.takeIf { it > 0 }?.let { SEAT_IDS.indexOf(it) + 1 } } ?: 4
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_AUTO_RECEIVE_FREE_SEAT,
                "selectName" to "${seatCount}座", "isSelect" to "1", "enable" to "1")
            refreshSubmitButton()
        }
        // With nothing checked, the first time option's text is logged.
        rgTime?.setOnCheckedChangeListener { _, _ ->
            val timeText = rgTime?.run { (findViewById<View>(checkedRadioButtonId.takeIf { it > 0 } ?: R.id.rbTimeOne) as RadioButton).text } ?: ""
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_AUTO_RECEIVE_ACCEPT_TIME, "selectName" to "$timeText")
            refreshSubmitButton()
        }

        // A null detail also counts here, so the highway fee checkbox shows; only an explicit
        // false hides it.
        if (detail?.highWayFeeGrey != false) {
            cb_high_fee?.also { checkbox ->
                tv_title_high_speed.visible()
                checkbox.visible()
                // Checked only when acceptBearHighWayFee is 1.
                checkbox.isChecked = detail?.acceptBearHighWayFee == 1
                checkbox.setOnCheckedChangeListener { _, _ ->
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_AUTO_RECEIVE_HIGHWAY_FEE,
                        "selectName" to "${cb_high_fee?.text ?: ""}", "isSelect" to if (checkbox.isChecked) "1" else "0")
                    refreshSubmitButton()
                }
            }
        } else {
            tv_title_high_speed.gone()
            cb_high_fee.gone()
        }

        // The snapshot is taken after the highway fee checkbox is set, so it holds exactly what
        // the user first sees.
        if (detail?.hasReceiveOpen == true) {
            detail?.also {
                initialStates.add(seekBar?.progress)
                initialStates.add(rgSeat?.checkedRadioButtonId)
                initialStates.add(rgTime?.checkedRadioButtonId)
                initialStates.add(peerRG?.checkedRadioButtonId)
                initialStates.add(swPhoneNotice?.isChecked)
                // Mirrors the highWayFeeGrey check in isFormChanged, which compares index 5 only
                // when the checkbox is in use.
                if (it.highWayFeeGrey) {
                    initialStates.add(cb_high_fee?.isChecked)
                }
            }
        }

        button?.setOnClickListener {
            runNoQuickClick {
                submit()
            }
        }
        subTitle3?.text = detail?.orderStartTime ?: ""
        // initialStates is complete by now, so an open form reads "关闭抢单" until something changes.
        refreshSubmitButton()
        // Page-entry report; each field falls back to a default (15 minutes, 4 seats, rate 50,
        // empty companion status) when its control yields nothing.
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_AUTORECEIVE_EDIT, hashMapOf(
            "driver_journey_guid" to driverJourneyGuid,
            "buffer_time" to "${rgTime?.run { (findViewById<View>(checkedRadioButtonId.takeIf { it > 0 } ?: R.id.rbTimeOne) as View).tag as? Int } ?: 15}",
            "auto_reply_seat_num" to "${rgSeat?.run { checkedRadioButtonId.takeIf { it > 0 }?.let { SEAT_IDS.indexOf(it) + 1 } } ?: 4}",
            "hitchRate" to "${(seekBar?.tag as? Int) ?: 50}",
            "peerStatus" to when (peerRG?.checkedRadioButtonId) {
                R.id.peerRBLeft -> "2"
                R.id.peerRBRight -> "1"
                else -> ""
            },
            "pageSource" to "$pageSource",
            "isCrossCity" to if (crossCity) "1" else "0",
            "isOpen" to if (detail?.hasReceiveOpen == true) "1" else "0",
            "pageVersion" to "0",
            "mileage" to mileage,
            "driverJourneyGuid" to driverJourneyGuid))
    }

    /**
     * Sets each time option's label and its minute tag; the tags, not the labels, are what
     * findTimeOptionId matches and buildCondition sends as acceptTime.
     */
    private fun updateTimeOptions(isCrossCity: Boolean) {
        if (!isCrossCity) {
            rbTimeOne?.setText(R.string.hitch_before_after_15_minutes)
            rbTimeOne?.tag = 15
            rbTimeTwo?.setText(R.string.hitch_before_after_30_minutes)
            rbTimeTwo?.tag = 30
            rbTimeThree?.setText(R.string.hitch_before_after_60_minutes)
        } else {
            rbTimeOne?.setText(R.string.hitch_before_after_30_minutes)
            rbTimeOne?.tag = 30
            rbTimeTwo?.setText(R.string.hitch_before_after_45_minutes)
            rbTimeTwo?.tag = 45
            rbTimeThree?.setText(R.string.hitch_before_after_60_minutes)
        }
        // The third option is 60 in both modes, so its tag is set once outside the branches.
        rbTimeThree?.tag = 60
    }

    /**
     * Returns the option whose tag equals acceptTime, or the first option when none does; 45 in a
     * non-cross-city form has no match and selects rbTimeOne.
     */
    private fun findTimeOptionId(acceptTime: Int): Int {
        return listOf<View?>(rbTimeOne, rbTimeTwo, rbTimeThree).firstOrNull { it?.tag == acceptTime }?.id ?: R.id.rbTimeOne
    }

    /**
     * Enables seat options by position: with maxSeats 2 the first two children are enabled and the
     * rest disabled; zero or a negative count leaves the group untouched.
     */
    private fun updateSeatOptions(maxSeats: Int) {
        if (maxSeats <= 0) return
        rgSeat?.children?.forEachIndexed { index, view -> view.isEnabled = index < maxSeats }
    }

    /**
     * The timestamp is taken before super.onCreate, so the reported load time includes the base
     * class's creation work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        pageStartTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
    }

    /**
     * Page-exit report with the same fields as the entry report plus stayTime, measured from
     * pageStartTime.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_AUTORECEIVE_EDIT, hashMapOf(
            "driver_journey_guid" to driverJourneyGuid,
            "buffer_time" to "${rgTime?.run { (findViewById<View>(checkedRadioButtonId.takeIf { it > 0 } ?: R.id.rbTimeOne) as View).tag as? Int } ?: 15}",
            "auto_reply_seat_num" to "${rgSeat?.run { checkedRadioButtonId.takeIf { it > 0 }?.let { SEAT_IDS.indexOf(it) + 1 } } ?: 4}",
            "hitchRate" to "${(seekBar?.tag as? Int) ?: 50}",
            "peerStatus" to when (peerRG?.checkedRadioButtonId) {
                R.id.peerRBLeft -> "2"
                R.id.peerRBRight -> "1"
                else -> ""
            },
            "pageSource" to "$pageSource",
            "isCrossCity" to if (crossCity) "1" else "0",
            "isOpen" to if (detail?.hasReceiveOpen == true) "1" else "0",
            "pageVersion" to "0",
            "mileage" to mileage,
            "driverJourneyGuid" to driverJourneyGuid,
            "stayTime" to "${DateTime.now().millis - pageStartTime}"))
    }

    /** 底部按钮点击埋点 */
    private fun trackBottomButtonClick(actionType: Int) {
        // Uses the same seat and time lookups as buildCondition; actionType is 11 for open, 12 for
        // modify and 13 for close.
        val seat = rgSeat?.run { checkedRadioButtonId.takeIf { it > 0 }?.let { SEAT_IDS.indexOf(it) + 1 } } ?: 4
        val timeText = rgTime?.run { (findViewById<View>(checkedRadioButtonId.takeIf { it > 0 } ?: R.id.rbTimeOne) as RadioButton).text } ?: ""
        HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_AUTO_RECEIVE_BOTTOM_BTN,
                hashMapOf("actionType" to "$actionType",
                      "pageSource" to "$pageSource",
                      "isCrossCity" to if (crossCity) "1" else "0",
                      "isOpen" to if (detail?.hasReceiveOpen == true) "1" else "0",
                      "pageVersion" to "0",
                      "mileage" to mileage,
                      "driverJourneyGuid" to driverJourneyGuid,
                      "hitch_autoreceive_phonecall" to if (swPhoneNotice?.isChecked == true) "1" else "0",
                      "hitch_autoreceive_highwayfee" to "${cb_high_fee?.text ?: ""}",
                      "hitch_autoreceive_waydegree" to "${(seekBar?.progress ?: 0) + PROGRESS_OFFSET}",
                      "hitch_autoreceive_freeseat" to "${seat}座",
                      "hitch_autoreceive_accepttime" to "$timeText")
        )
    }

    /** 更新提交按钮文案：抢单开启时显示确认/关闭，未开启时显示开启 */
    private fun refreshSubmitButton() {
        // Open and changed gives "确认修改", open and unchanged gives "关闭抢单", and not open gives
        // "开启自动抢单"; submit follows the same three cases.
        button.text = if (detail?.hasReceiveOpen == true) {
            if (isFormChanged()) "确认修改" else "关闭抢单"
        } else "开启自动抢单"
    }

    /** 检查表单是否与初始状态不同（抢单已开启时调用） */
    private fun isFormChanged(): Boolean {
        // Compares each control with the snapshot index by index, and a missing index reads as
        // null, so a control with a value counts as changed. Both callers reach this only when
        // grabbing is open, which is when the snapshot is filled.
        if (seekBar?.progress != initialStates.getOrNull(0)) return true
        if (rgSeat?.checkedRadioButtonId != initialStates.getOrNull(1)) return true
        if (rgTime?.checkedRadioButtonId != initialStates.getOrNull(2)) return true
        if (peerRG?.checkedRadioButtonId != initialStates.getOrNull(3)) return true
        if (swPhoneNotice?.isChecked != initialStates.getOrNull(4)) return true
        // Index 5 is compared only when highWayFeeGrey is true, the same condition under which it
        // was recorded.
        if (detail?.highWayFeeGrey == true && cb_high_fee?.isChecked != initialStates.getOrNull(5)) return true
        return false
    }

    /**
     * Open and changed validates and then modifies; open and unchanged closes; not open validates,
     * then either hands the condition back or opens through the server.
     */
    internal fun submit() {
        if (detail?.hasReceiveOpen == true) {
            // 有已开启的抢单：判断是修改还是关闭
            if (isFormChanged()) {
                // A visible companion group with no choice (checkedRadioButtonId -1) stops the
                // request with a prompt.
                if (peerRG?.visibility == View.VISIBLE && peerRG?.checkedRadioButtonId == -1) {
                    toast("请选择车上是否有同行人员")
                    return
                }
                modifyAutoReceive()
            } else {
                closeAutoReceive()
            }
        } else {
            if (peerRG?.visibility == View.VISIBLE && peerRG?.checkedRadioButtonId == -1) {
                toast("请选择车上是否有同行人员")
                return
            }

            // With both the journey id and the line id empty no request is sent; the condition is
            // only posted through EventBus and the page closes.
            if (TextUtils.isEmpty(driverJourneyGuid) && TextUtils.isEmpty(journeyLineId)) {
                EventBus.getDefault().post(HitchAutoTakeOrderOpenEvent().also {
                                    it.autoReceiveCondition = buildCondition()
                                })
                activity?.finish()
            } else {
                openAutoReceive()
            }
        }
    }

    /**
     * Reads the current controls into an AutoReceiveCondition and also saves the rate to shared
     * preferences, which happens on open, modify and close alike.
     */
    private fun buildCondition(): AutoReceiveCondition {
        // The tag already holds progress plus 50, so it is the rate; 50 is used if no tag was ever
        // set.
        val progress = (seekBar?.tag as? Int) ?: 50
        val seat = rgSeat?.run { checkedRadioButtonId.takeIf { it > 0 }?.let { SEAT_IDS.indexOf(it) + 1 } } ?: 4
        // The checked time option's tag gives the minutes, such as 30 for the first cross-city
        // option; a missing tag falls back to 15.
        val time = rgTime?.run { (findViewById<View>(checkedRadioButtonId.takeIf { it > 0 } ?: R.id.rbTimeOne) as View).tag as? Int } ?: 15
        val phoneNotice = if (swPhoneNotice?.isChecked == true) 1 else 0

        // Same mapping as the initial check: left means 2, right means 1, and no choice sends
        // null.
        val peerStatus = when (peerRG?.checkedRadioButtonId) {
            R.id.peerRBLeft -> 2
            R.id.peerRBRight -> 1
            else -> null
        }

        // When detail exists and the fee is not grey, the server value passes through unchanged;
        // otherwise the checkbox decides between 1 and 0.
        val highWayFee = detail?.let { detail ->
            if (!detail.highWayFeeGrey) detail.acceptBearHighWayFee
            else if (cb_high_fee?.isChecked == true) 1 else 0
        } ?: if (cb_high_fee?.isChecked == true) 1 else 0
        HitchSPConfig.getDefaultSpHandle().putInt("key_driver_auto_snatch_order_progress", progress)
        return AutoReceiveCondition(progress, seat, time, phoneNotice = phoneNotice.toString()).also {
            it.peerStatus = peerStatus
            it.acceptBearHighWayFee = highWayFee
        }
    }

    /**
     * Runs as a coroutine on the lifecycle scope and suspends at the repository call while the
     * loading indicator shows; week and the accept start and end times are sent empty.
     */
    private fun openAutoReceive() {
        lifecycleScope.launchWhenCreated {
            val startTime = System.currentTimeMillis() //开始时间
            trackBottomButtonClick(11)
            val condition = buildCondition()
            showLoading()
            val resp = HitchDriverRepo.openAutoReceiveRequest(
                    hitchRate = condition.hitchRate,
                    seatCount = condition.seatCount,
                    acceptTime = condition.acceptTime,
                    driverJourneyGuid = driverJourneyGuid,
                    type = "0",
                    journeyLineId = journeyLineId,
                    week = emptyList(),
                    phoneNotice = condition.phoneNotice,
                    acceptStartTime = "",
                    acceptEndTime = "",
                    peerStatus = condition.peerStatus,
                    acceptBearHighWayFee = condition.acceptBearHighWayFee)
            hideLoading()
            if (resp.isSuccess) {
                EventBus.getDefault().post(HitchAutoTakeOrderOpenEvent().also {
                                    it.autoReceiveCondition = condition
                                })
                activity?.finish()
            } else {
                when (resp.code) {
                    // For code 338, a non-empty msg is opened as a web page when the activity
                    // exists; otherwise a toast shows the failure with the code appended.
                    338 -> {
                        if (resp.msg?.takeIf { it.isNotEmpty() }?.let { msg ->
                                activity?.let { ctx ->
                                    HitchWebStarter.startUrl(ctx, msg)
                                    true
                                }
                            } != true) {
                            toast("开启自动抢单失败，请稍后再试${resp.code}")
                        }
                    }

                    // For code 10000, face authentication starts with msg; success calls
                    // openAutoReceive again, which rebuilds the condition and logs another click,
                    // while failure does nothing.
                    10000 -> activity?.let {
                        HitchFaceAuthManager.startFaceAuth(it, resp.msg, object : IFaceAuth.OnAuthListener {
                            override fun onAuthSuccess(data: AuthSuccessData?) {
                                openAutoReceive()
                            }

                            override fun onAuthFail(code: String?, msg: String?) {}
                        })
                    }

                    else -> toast(resp.msg)
                }
            }
            // Reports how long the open action took, failures included; action 1 is open, 2 is
            // modify and 3 is close.
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_AUTORECEIVE_EDIT_ACTION_PERFORMANCE,
                hashMapOf("action" to "1", "time" to "${System.currentTimeMillis() - startTime}"))
        }
    }

    /**
     * Sends the same fields as openAutoReceive through the modify request; success posts a modify
     * event and finishes, and any failure only shows msg.
     */
    private fun modifyAutoReceive() {
        lifecycleScope.launchWhenCreated {
            val startTime = System.currentTimeMillis() //开始时间
            val condition = buildCondition()
            trackBottomButtonClick(12)
            showLoading()
            val resp = HitchDriverRepo.modifyAutoReceiveRequest(hitchRate = condition.hitchRate,
                    seatCount = condition.seatCount,
                    acceptTime = condition.acceptTime,
                    driverJourneyGuid = driverJourneyGuid,
                    type = "0",
                    journeyLineId = journeyLineId,
                    week = emptyList(),
                    phoneNotice = condition.phoneNotice,
                    acceptStartTime = "",
                    acceptEndTime = "",
                    peerStatus = condition.peerStatus,
                    acceptBearHighWayFee = condition.acceptBearHighWayFee)
            hideLoading()
            if (resp.isSuccess) {
                EventBus.getDefault().post(HitchAutoTakeOrderModifyEvent().also { it.autoReceiveCondition = condition })
                activity?.finish()
            } else {
                toast(resp.msg)
            }
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_AUTORECEIVE_EDIT_ACTION_PERFORMANCE,
                hashMapOf("action" to "2", "time" to "${System.currentTimeMillis() - startTime}"))
        }
    }

    /**
     * Sends only the journey id and line id; the condition in the close event is built from the
     * form after success, which also saves the rate.
     */
    private fun closeAutoReceive() {
        lifecycleScope.launchWhenCreated {
            val startTime = System.currentTimeMillis() //开始时间
            trackBottomButtonClick(13)
            showLoading()
            val resp = HitchDriverRepo.closeDriverAutoReceive(driverJourneyGuid, "0", journeyLineId)
            hideLoading()
            if (resp.isSuccess) {
                EventBus.getDefault().post(HitchAutoTakeOrderCloseEvent().also {
                                    it.autoReceiveCondition = buildCondition()
                                })
                activity?.finish()
            } else {
                toast(resp.msg)
            }
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_AUTORECEIVE_EDIT_ACTION_PERFORMANCE,
                hashMapOf("action" to "3", "time" to "${System.currentTimeMillis() - startTime}"))
        }
    }
}
