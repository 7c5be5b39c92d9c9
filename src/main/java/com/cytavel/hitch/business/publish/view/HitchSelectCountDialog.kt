/*
 * Shows a bottom-sheet picker where a passenger chooses how many seats to book, or a driver how
 * many seats to offer, along with whether the trip is pooled or exclusive. It can also show an
 * extra-passenger checkbox and a booking-for-someone-else section. newInstance packs every setting
 * into the arguments Bundle, onCreate reads them back and settles selectPerson, and onViewCreated
 * then runs initData, initView and initListener in that order. selectPerson, chooseSingle,
 * otherPaxStatus and the call-for-other fields are the shared state that the click handlers change
 * and that the confirm button hands to OnSelectCountListener and selectOtherPaxCallback. Each
 * handler that changes the count calls initData, notifyDataSetChanged and doChangeCount together.
 */
package com.cytavel.hitch.business.publish.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.dbbundle.table.taxi.Address_Table
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.adapter.HitchSelectCountAdapter
import com.cytavel.hitch.business.publish.bean.HitchSelectCountBean
import com.cytavel.hitch.business.publish.presenter.HitchPassengerSelectCountPresenter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import kotlinx.android.synthetic.main.hitch_dialog_select_count.*
import org.json.JSONObject

/**
 * 选择乘车人数弹框
 */
class HitchSelectCountDialog : HitchBaseDialog(), HitchPassengerSelectCountPresenter.View {

    //默认乘客和司机机不相同
    var isPassenger = false
    /**
     * True once the exclusive option is picked and cleared again by the pooled option; it is sent
     * along with the count on confirm.
     */
    private var chooseSingle = false
    /**
     * Chosen seat count, 1-based: grid position p stands for p + 1 seats, and doChangeCount is
     * given selectPerson - 1.
     */
    private var selectPerson: Int = 1
    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
    var planStartTime: String = ""
    /**
     * Receives the confirmed count and every call-for-other change; it can also be set through
     * setOnSelectCountListener.
     */
    var listener: OnSelectCountListener? = null
    // 默认是非同城
    var isInCity: Boolean = false
    // 同城最大可传人数
    var maxPeopleCount: Int = 4
    var subTitle: String = ""
    var carpoolState = false
    var thanksFee = 0
    var thanksFeeType:String? = null

    //拼车选乘客人数被取消事件处理
    var cancelListener: (() -> Unit)? = null
    // 乘客模式
    var passengerMode: Int = 0
    /**
     * Number of cells built in the grid; with four columns, values above 4 wrap onto further rows.
     */
    var showCount: Int = 4
    /**
     * Invoked from onDismiss, so it runs after close, confirm and cancel alike.
     */
    var dismissCallback: (() -> Unit)? = null
    /**
     * Only decides whether the space view is shown in initView; it is not read from arguments.
     */
    var isEconomic = false

    var showSelectOtherPax = false
    /**
     * Driver-side extra-passenger flag: while true, a tap on four seats is refused, and checking
     * the box while four seats are selected lowers the count to three.
     */
    var otherPaxStatus = false

    /**
     * Called on confirm with otherPaxStatus, right after the count listener.
     */
    var selectOtherPaxCallback: ((Boolean) -> Unit)? = null

    var showCallCarForOther = false
    /**
     * Call-for-other state, updated by the layout's data listener or by updateCallCarForOther;
     * while a change from the layout leaves it checked, the confirm button is disabled.
     */
    private var checkedCallCarForOther = false
    private var callCarForOtherTelephoneNumber = ""
    private var errorMsgCallCarFoOther = ""
    private var errorCodeCallCarForOther = 0

    /**
     * Reported as pop_type in the passenger click events; it is not part of the arguments.
     */
    var popType = 1

    /**
     * Callbacks to the screen that opened the dialog: selectCount fires once on confirm,
     * dataChangedCallCarForOther on every change reported by the call-for-other layout.
     */
    interface OnSelectCountListener {
        fun selectCount(
            selectPerson: Int,
            chooseSingle: Boolean,
            checkedCallCarForOther: Boolean,
            callCarForOtherTelephoneNumber: String
        )

        fun dataChangedCallCarForOther(
            checkedCallCarForOther: Boolean,
            callCarForOtherTelephoneNumber: String,
            errorMsgCallCarFoOther: String,
            errorCodeCallCarForOther: Int
        )
    }

    companion object {

        private const val KEY_PARAM_IS_PASSENGER = "key_param_is_passenger"
        private const val KEY_PARAM_SELECT_PERSON = "key_param_select_person"
        private const val KEY_PARAM_CHOOSE_SINGLE = "key_param_choose_single"
        private const val KEY_PARAM_START_ADDRESS = "key_param_start_address"
        private const val KEY_PARAM_END_ADDRESS = "key_param_end_address"
        private const val KEY_PARAM_PLAN_START_TIME = "key_param_plan_start_time"
        private const val KEY_PARAM_CARPOOL_STATE = "key_param_carpool_state"
        private const val KEY_PARAM_THANKS_FEE = "key_param_thanks_fee"
        private const val KEY_PARAM_THANKS_FEE_TYPE = "key_param_thanks_fee_type"
        private const val KEY_PARAM_IS_IN_CITY = "key_param_is_in_city"
        private const val KEY_MAX_PEOPLE_COUNT = "key_max_people_count"
        private const val KEY_SUB_TITLE = "key_sub_title"
        private const val KEY_PASSENGER_MODE = "key_passenger_mode"
        private const val KEY_PARAM_SHOW_COUNT = "key_param_show_count"

        private const val KEY_PARAM_SHOW_SELECT_OTHER_PAX = "key_param_show_select_other_pax"
        private const val KEY_PARAM_SELECT_OTHER_PAX_STATUS = "key_param_select_other_pax_status"

        private const val KEY_CALL_CAR_FOR_OTHER_SHOW_STATUS = "call_car_for_other_show_status"
        private const val KEY_CALL_CAR_FOR_OTHER_CHECKED_STATUS = "call_car_for_other_checked_status"
        private const val KEY_CALL_CAR_FOR_OTHER_TELEPHONE_NUMBER = "call_car_for_other_telephone_number"
        private const val KEY_CALL_CAR_FOR_OTHER_ERROR_MSG = "call_car_for_other_error_msg"
        private const val KEY_CALL_CAR_FOR_OTHER_ERROR_CODE = "call_car_for_other_error_code"

        /**
         * Four seats is the count at which doChangeCount hides the pooled option and shows
         * exclusive as the only choice.
         */
        const val FOUR_PASSENGER = 4
        /**
         * DRIVER_MAX_SEAT - 1 is the count that a driver's four-seat choice falls back to once the
         * extra-passenger box is checked.
         */
        const val DRIVER_MAX_SEAT = 4
        const val ONE_PASSENGER = 1

        /**
         * Puts every setting into the arguments Bundle so that onCreate can read it again, also
         * when the fragment is recreated. Listeners, callbacks, isEconomic and popType are not
         * included and have to be set on the returned instance.
         */
        fun newInstance(
            isPassenger: Boolean,
            selectPerson: Int,
            chooseSingle: Boolean = false,
            startAddress: HitchRouteAddress? = null,
            endAddress: HitchRouteAddress? = null,
            planStartTime: String? = null,
            carpoolState: Boolean = false,
            thanksFee: Int = 0,
            thanksFeeType: String? = "",
            isInCity: Boolean = false,
            maxPeopleCount: Int = 4,
            subTitle: String = "",
            passengerMode: Int = 0,
            showCount: Int = 4,
            showSelectOtherPax: Boolean = false,
            selectOtherPaxStatus: Boolean = false,
            showCallCarForOther: Boolean = false,
            checkedCallCarForOther: Boolean = false,
            telephoneNumberCallCarForOther: String = "",
            errorMsgCallCarFoOther: String = "",
            errorCodeCallCarForOther: Int = 0
        ): HitchSelectCountDialog {
            val dialog = HitchSelectCountDialog()
            val args = Bundle()
            args.putBoolean(KEY_PARAM_IS_PASSENGER, isPassenger)
            args.putInt(KEY_PARAM_SELECT_PERSON, selectPerson)
            args.putBoolean(KEY_PARAM_CHOOSE_SINGLE, chooseSingle)
            // HitchRouteAddress is stored as Serializable and cast back in onCreate; a null
            // address stays null.
            args.putSerializable(KEY_PARAM_START_ADDRESS, startAddress)
            args.putSerializable(KEY_PARAM_END_ADDRESS, endAddress)
            args.putString(KEY_PARAM_PLAN_START_TIME, planStartTime)
            args.putBoolean(KEY_PARAM_CARPOOL_STATE, carpoolState)
            args.putInt(KEY_PARAM_THANKS_FEE, thanksFee)
            args.putString(KEY_PARAM_THANKS_FEE_TYPE, thanksFeeType)
            args.putBoolean(KEY_PARAM_IS_IN_CITY, isInCity)
            args.putInt(KEY_MAX_PEOPLE_COUNT, maxPeopleCount)
            args.putString(KEY_SUB_TITLE, subTitle)
            args.putInt(KEY_PASSENGER_MODE, passengerMode)
            args.putInt(KEY_PARAM_SHOW_COUNT, showCount)

            args.putBoolean(KEY_PARAM_SHOW_SELECT_OTHER_PAX, showSelectOtherPax)
            args.putBoolean(KEY_PARAM_SELECT_OTHER_PAX_STATUS, selectOtherPaxStatus)

            args.putBoolean(KEY_CALL_CAR_FOR_OTHER_SHOW_STATUS, showCallCarForOther)
            args.putBoolean(KEY_CALL_CAR_FOR_OTHER_CHECKED_STATUS, checkedCallCarForOther)
            args.putString(KEY_CALL_CAR_FOR_OTHER_TELEPHONE_NUMBER, telephoneNumberCallCarForOther)
            args.putString(KEY_CALL_CAR_FOR_OTHER_ERROR_MSG, errorMsgCallCarFoOther)
            args.putInt(KEY_CALL_CAR_FOR_OTHER_ERROR_CODE, errorCodeCallCarForOther)

            dialog.arguments = args
            return dialog
        }
    }

    private val countBean: MutableList<HitchSelectCountBean> = mutableListOf()
    private val hitchSelectCountAdapter by lazy { HitchSelectCountAdapter() }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_select_count
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogSoftKeyboardTheme
    }

    /**
     * Restores all settings from arguments before any view exists; without a context the dialog
     * dismisses itself at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context ?: run {
            dismiss()
            return
        }
        // Bundle.getBoolean and getInt return false or 0 for a missing key, so the elvis fallbacks
        // in this block only apply when there are no arguments at all.
        isPassenger = arguments?.getBoolean(KEY_PARAM_IS_PASSENGER) ?: true
        val notInitSelectData = 0
        val temp = arguments?.getInt(KEY_PARAM_SELECT_PERSON) ?: notInitSelectData
        chooseSingle = arguments?.getBoolean(KEY_PARAM_CHOOSE_SINGLE) ?: false
        startAddress =
            arguments?.getSerializable(KEY_PARAM_START_ADDRESS) as HitchRouteAddress?
        endAddress = arguments?.getSerializable(KEY_PARAM_END_ADDRESS) as HitchRouteAddress?
        planStartTime = arguments?.getString(KEY_PARAM_PLAN_START_TIME) ?: ""
        carpoolState = arguments?.getBoolean(KEY_PARAM_CARPOOL_STATE) ?: false
        thanksFee = arguments?.getInt(KEY_PARAM_THANKS_FEE) ?: 0
        thanksFeeType = arguments?.getString(KEY_PARAM_THANKS_FEE_TYPE)
        isInCity = arguments?.getBoolean(KEY_PARAM_IS_IN_CITY) ?: true
        maxPeopleCount = arguments?.getInt(KEY_MAX_PEOPLE_COUNT) ?: 4
        subTitle = arguments?.getString(KEY_SUB_TITLE) ?: ""
        passengerMode = arguments?.getInt(KEY_PASSENGER_MODE) ?: 0
        showCount = arguments?.getInt(KEY_PARAM_SHOW_COUNT) ?: 4

        showSelectOtherPax = arguments?.getBoolean(KEY_PARAM_SHOW_SELECT_OTHER_PAX) ?: false
        otherPaxStatus = arguments?.getBoolean(KEY_PARAM_SELECT_OTHER_PAX_STATUS) ?: false

        showCallCarForOther = arguments?.getBoolean(KEY_CALL_CAR_FOR_OTHER_SHOW_STATUS) ?: false
        checkedCallCarForOther = arguments?.getBoolean(KEY_CALL_CAR_FOR_OTHER_CHECKED_STATUS) ?: false
        callCarForOtherTelephoneNumber = arguments?.getString(KEY_CALL_CAR_FOR_OTHER_TELEPHONE_NUMBER) ?: ""
        errorMsgCallCarFoOther = arguments?.getString(KEY_CALL_CAR_FOR_OTHER_ERROR_MSG) ?: ""
        errorCodeCallCarForOther = arguments?.getInt(KEY_CALL_CAR_FOR_OTHER_ERROR_CODE) ?: 0

        // Picks the starting count. Example: a driver opened with selectPerson 0 starts at 4, a
        // passenger at 1, and a passed 2 is kept as it is. A negative value matches neither branch
        // and leaves the field default of 1.
        when {
            //初始化获取选中的人数
            temp > notInitSelectData -> selectPerson = temp
            //司机默认4人，乘客默认选中1人
            temp == notInitSelectData -> selectPerson = if (!isPassenger) FOUR_PASSENGER else ONE_PASSENGER
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()
        // Passes the full screen height as the bottom sheet's peek height.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(requireActivity()))
        // 人数选择弹框弹出的时候UBT埋点
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_ECONOMIC_PAX_PEOPLE_DIALOG,
            "limit_number" to maxPeopleCount.toString()
        )
    }

    /**
     * Presenter errors and messages are both shown as toasts.
     */
    override fun showError(errorMessage: String?) {
        toast(errorMessage)
    }

    override fun showMessage(message: String?) {
        toast(message)
    }

    // The dialog has no loading view of its own.
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * initData must run before initView, which hands countBean to the adapter. initListener runs
     * last, so setting the checkbox in initView does not yet trigger its change listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setCanceledOnTouchOutside(true)
        initData()
        initView()
        initListener()
        // UBT 选择人数页面
        HitchUbt.onEvent(
            requireActivity(),
            if (isPassenger) {
                HitchPageUbtLogValues.PAGE_PASSENGER_PUBLISH_CHOOSE_PERSON
            } else {
                HitchPageUbtLogValues.PAGE_DRIVER_PUBLISH_CHOOSE_PERSON
            }
        )
    }

    /**
     * Rebuilds the grid items for the current selectPerson. For each i from 1 to showCount the
     * label is i, the item is selected when i equals selectPerson, and the third value is true
     * when i is at most maxPeopleCount. Example: showCount 4, maxPeopleCount 2 and selectPerson 1
     * give item 1 selected, item 2 plain, and items 3 and 4 past the limit. A showCount of 0
     * leaves the list empty.
     */
    private fun initData() {
        // The adapter holds this same list, so clearing and refilling it and then calling
        // notifyDataSetChanged refreshes the grid.
        countBean.clear()
        val counts = Array(showCount) { it + 1 }
        for (i in 1..showCount) {
            val select: Boolean = selectPerson == i
            val noSelect: Boolean = i <= maxPeopleCount
            countBean.add(
                HitchSelectCountBean(
                    counts[i - 1].toString(), select, noSelect
                )
            )
        }
    }

    /**
     * Wires every click and the cancel event; the view must already exist, since each handler is
     * looked up through requireView.
     */
    private fun initListener() {
        //同乘
        requireView().findViewById<LinearLayout>(R.id.llAgreePool)
            .setOnClickListener {
                // Picking pooled only resets the flag and redraws the two options; the count is
                // unchanged.
                chooseSingle = false
                doAgreePool(true)
                if (!isPassenger) {
                    //司机
                    HitchUbt.onEvent(context ?: return@setOnClickListener,HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_PERSON_AGREE)
                }
            }
        //独享
        requireView().findViewById<LinearLayout>(R.id.llSinglePool)
            .setOnClickListener {
                // Exclusive is only accepted within one city. Out of city, any count other than
                // four shows a toast, and four does nothing because doChangeCount already shows
                // exclusive as the sole option there.
                when {
                    //非同城并且不是4人时提示不可选择
                    !isInCity && selectPerson != FOUR_PASSENGER -> {
                        context.showToast(
                            resources.getString(R.string.hitch_fun_undeveloped)
                        )
                    }
                    //非同城4人的时候独享方式选择不可点击
                    !isInCity && selectPerson == FOUR_PASSENGER -> {
                    }
                    else -> {
                        chooseSingle = true
                        doAgreePool(false)
                    }
                }
            }
        //返回
        requireView().findViewById<IconFontTextView>(R.id.ivClose)
            .setOnClickListener {
                // Passengers treat closing like cancelling; for drivers, closing only logs an
                // event.
                if (isPassenger) {
                    cancelListener?.invoke()
                    // 乘客选座弹框 UBT
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CLOSE_SEAT_FLOAT,
                        "pop_type" to popType.toString(),
                        "seat_choose_type" to "1"
                    )
                } else {
                    //关闭选乘客数
                    context?.let {
                        HitchUbt.onEvent(
                            it,
                            HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_PERSON_CLOSE
                        )
                    }
                }
                this.dismiss()
            }
        //确定
        requireView().findViewById<TextView>(R.id.tvPickerSure)
            .setOnClickListener {
                // Logs the confirm event, then reports the result, then dismisses, so
                // dismissCallback runs after both callbacks have received the values.
                if (isPassenger) {
                    // 乘客选座确认弹框 UBT
                    val depCity = startAddress?.cityName ?: ""
                    // cross_city is 1 within one city and 2 otherwise.
                    val crossCity = if (isInCity) "1" else "2"
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CONFIRM_SEAT_NUM,
                        "journey_distance" to Address_Table.n.toString(),
                        "dep_city" to depCity,
                        "cross_city" to crossCity,
                        "pop_type" to popType.toString(),
                        "seat_choose_type" to "1",
                        "seat_num" to selectPerson.toString()
                    )
                } else {
                    //点击司机选乘客数-》确定选择按钮埋点
                    context?.let {
                        // ispool is 2 when exclusive was picked or four seats are chosen, which is
                        // the case that shows only the exclusive option, and 1 otherwise.
                        HitchUbt.onEvent(
                            it,
                            HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_PERSON_ENSURE,
                            "flagType" to "备注信息",
                            "flagValue" to JSONObject()
                                .put("seats", "$selectPerson")
                                .put("ispool", if (chooseSingle || selectPerson == 4) "2" else "1")
                                .toString()
                        )
                    }
                }
                // Hands the count, the exclusive flag and the call-for-other state to the opener.
                listener?.selectCount(
                    selectPerson,
                    chooseSingle,
                    checkedCallCarForOther,
                    callCarForOtherTelephoneNumber
                )
                selectOtherPaxCallback?.invoke(otherPaxStatus)
                dismiss()
            }

        //点击蒙层上报埋点
        this.setOnCancelListener {
            // Runs when the sheet is cancelled, for example by a touch outside it. Passengers get
            // cancelListener, and drivers only a log event.
            if (isPassenger) {
                // 拼车乘客弹起座位选择，点击空白处离开
                cancelListener?.invoke()
                return@setOnCancelListener
            }
            HitchUbt.onEvent(
                context ?: return@setOnCancelListener,
                HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_PERSON_BLANK
            )
        }

        // Tapping the label toggles the checkbox. Setting isChecked fires the checkbox's change
        // listener below first, and that listener already lowers four seats to three, so the check
        // that follows here then finds three and does nothing.
        requireView().findViewById<TextView>(R.id.tvHasOtherPax).setOnClickListener {
            otherPaxStatus = !cbHasOtherPax.isChecked
            cbHasOtherPax.isChecked = otherPaxStatus

            if (otherPaxStatus && selectPerson == FOUR_PASSENGER) {
                selectPerson = DRIVER_MAX_SEAT - 1
                initData()
                hitchSelectCountAdapter.notifyDataSetChanged()
            }
        }

        // Keeps otherPaxStatus in step with the box. Example: a driver at four seats checks it, so
        // selectPerson becomes 3, the grid is rebuilt and doChangeCount(2) brings the pooled
        // option back. Unchecking leaves the count as it is.
        requireView().findViewById<CheckBox>(R.id.cbHasOtherPax).setOnCheckedChangeListener { compoundButton, isChecked ->
            otherPaxStatus = isChecked

            if (isChecked && selectPerson == FOUR_PASSENGER) {
                selectPerson = DRIVER_MAX_SEAT - 1
                initData()
                hitchSelectCountAdapter.notifyDataSetChanged()
                doChangeCount(selectPerson - 1)
            }
        }

        // Copies every change from the call-for-other layout into this dialog's fields and passes
        // it on to the listener.
        requireView().findViewById<HitchPassengerCallCarForOtherLayout>(R.id.call_car_for_other)
            .registerDataListener {
                onDataChange { checked, telephone, errorMsg, errorCode ->

                    if (checkedCallCarForOther != checked) {
                        // The click event is logged only when the checked state actually flips,
                        // not for phone number or error updates.
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_PUB_FOR_OTHERS,
                            "click_result" to "1",
                            "pop_type" to popType.toString(),
                            "seat_num" to selectPerson.toString()
                        )
                    }

                    checkedCallCarForOther = checked
                    // Confirm stays disabled while booking for someone else is checked.
                    tvPickerSure?.let { tv ->
                        tv.isEnabled = !checked
                    }
                    callCarForOtherTelephoneNumber = telephone
                    errorMsgCallCarFoOther = errorMsg
                    errorCodeCallCarForOther = errorCode
                    listener?.dataChangedCallCarForOther(
                        checkedCallCarForOther,
                        callCarForOtherTelephoneNumber,
                        errorMsgCallCarFoOther,
                        errorCodeCallCarForOther
                    )
                }
            }
    }

    /**
     * Sets texts and visibility for the passenger or driver variant, draws the pool options for
     * the starting count and attaches the grid with its click handling.
     */
    private fun initView() {
        if (isPassenger) {
            tvPickerTitle.text = getString(R.string.hitch_select_dialog_people_count)
            tvPickerSubTitle.setVisibleOrGone(true)
            tvPickerSubTitle.text = if (subTitle.isNotEmpty()) {
                subTitle
            } else {
                getString(R.string.hitch_child_is_passenger_too)
            }

            // Passenger mode 2 hides the introduction block.
            if (passengerMode == 2) {
                //隐藏介绍文本
                tvTitle.setVisibleOrGone(false)
                tvSubTitle.setVisibleOrGone(false)
                flexBoxLayout.setVisibleOrGone(false)
            }

            call_car_for_other.setVisibleOrGone(showCallCarForOther)
            // The call-for-other layout is filled from arguments only when it is shown.
            if (showCallCarForOther) {
                call_car_for_other.update(
                    checkedCallCarForOther,
                    callCarForOtherTelephoneNumber,
                    errorMsgCallCarFoOther,
                    errorCodeCallCarForOther
                )
            }

        } else {
            tvPickerTitle.text = getString(R.string.hitch_ride_dialog_people_count)
            tvPickerSubTitle.setVisibleOrGone(false)
            tvTitle.setVisibleOrGone(false)
            tvSubTitle.setVisibleOrGone(false)
            flexBoxLayout.setVisibleOrGone(false)
        }
        // The pooled description depends on whether the trip stays within one city.
        tvAgreeContent.text = getString(
            if (isInCity) {
                R.string.hitch_pool_route_content
            } else {
                R.string.hitch_passenger_count_outcity_less_four
            }
        )
        // Converts the 1-based count to the zero-based index that doChangeCount expects.
        val temp = selectPerson - 1
        doChangeCount(temp)
        // Four columns, so the default of four counts fits on one row.
        val manager = GridLayoutManager(context, 4)
        rvCount.layoutManager = manager
        rvCount.adapter = hitchSelectCountAdapter
        rvCount.addItemDecoration(
            HitchGridSpaceDecoration.Builder().setIncludeEdge(false)
                .setSpanCount(manager.spanCount)
                .setSpace(DeviceUtil.a(activity, 8f)).build()
        )
        hitchSelectCountAdapter.setNewData(countBean)
        // Position p selects p + 1 seats. An item whose enableSelect is false only shows a toast,
        // tapping the current count does nothing, and a driver with the extra passenger checked
        // cannot pick four. Otherwise the count is stored, the grid is rebuilt and the pool
        // options are redrawn.
        hitchSelectCountAdapter.setOnItemClickListener { _, _, position ->
            val item = hitchSelectCountAdapter.getItem(position)
            if (item?.enableSelect == false) {
                requireActivity().showToast("座位数不足，不可选择")
                return@setOnItemClickListener
            }
            //  选中
            val tempPosition = position + 1
            //否则重复点击
            if (tempPosition != selectPerson) {
                if (!isPassenger) {
                    if (otherPaxStatus && tempPosition == FOUR_PASSENGER) {
                        context.showToast(getString(R.string.hitch_driver_publish_not_select_the_fourth_seat))
                        return@setOnItemClickListener
                    }
                    //司机点击人数选择
                    context?.let {
                        HitchUbt.onEvent(
                            it,
                            HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_PERSON_PERSON
                        )
                    }
                }
                selectPerson = tempPosition
                initData()
                hitchSelectCountAdapter.notifyDataSetChanged()
                // The pool options are redrawn for the new seat count.
                doChangeCount(position)
            }
        }
        space.setVisibleOrGone(isEconomic)
        //展示另外1个人的选择
        if (!isPassenger) {
            if (showSelectOtherPax) {
                llHasOtherPax.makeVisible()
            } else {
                llHasOtherPax.makeGone()
            }
            // Set before initListener attaches the change listener, so no count adjustment happens
            // here.
            cbHasOtherPax.isChecked = otherPaxStatus
        }
    }


    /**
     *设置是否同乘
     */
    private fun doAgreePool(paramChoose: Boolean) {
        // Highlights one option with the blue stroke and text color and greys out the other. When
        // pooled is highlighted out of city, the exclusive texts use a lighter grey than they do
        // within a city.
        if (paramChoose) {
            llAgreePool.setBackgroundResource(R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_0b82f1)
            llSinglePool.setBackgroundResource(R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_e3e3e3)
            context?.let {
                tvAgreePool.setTextColor(it.getContextColor(R.color.hitch_color_ff0b82f1))
                tvAgreeContent.setTextColor(it.getContextColor(R.color.hitch_color_ff0b82f1))
                if (isInCity) {
                    tvSinglePool.setTextColor(it.getContextColor(R.color.hitch_color_666666))
                    tvSingleContent.setTextColor(it.getContextColor(R.color.hitch_color_666666))
                } else {
                    tvSinglePool.setTextColor(it.getContextColor(R.color.hitch_color_cccccc))
                    tvSingleContent.setTextColor(it.getContextColor(R.color.hitch_color_cccccc))
                }
            }
        } else {
            llAgreePool.setBackgroundResource(R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_e3e3e3)
            llSinglePool.setBackgroundResource(R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_0b82f1)
            context?.let {
                tvAgreePool.setTextColor(it.getContextColor(R.color.hitch_color_666666))
                tvAgreeContent.setTextColor(it.getContextColor(R.color.hitch_color_666666))
                tvSinglePool.setTextColor(it.getContextColor(R.color.hitch_color_ff0b82f1))
                tvSingleContent.setTextColor(it.getContextColor(R.color.hitch_color_ff0b82f1))
            }
        }
    }

    /**
     * 是否有第4个人
     */
    private fun doChangeCount(index: Int) {
        // Index 3 means four seats: the pooled option is hidden and exclusive is drawn as chosen,
        // but chooseSingle itself is left unchanged. Any other index shows both options again.
        if (index == 3) {
            // 4个人下单
            llAgreePool.setVisibleOrGone(false)
            doAgreePool(false)
            tvSingleContent.text = resources.getString(R.string.hitch_has_four_passenger)
        } else {
            // 1-3个人下单，2种选中拼车方式
            if (llAgreePool.visibility == View.GONE) {
                llAgreePool.setVisibleOrGone(true)
            }
            // Out of city, a stored exclusive choice is drawn as pooled; otherwise the drawing
            // follows chooseSingle. Example: within a city with chooseSingle true, exclusive is
            // highlighted.
            if (chooseSingle && !isInCity) {
                doAgreePool(true)
            } else {
                doAgreePool(!chooseSingle)
            }
            tvSingleContent.text =
                resources.getString(R.string.hitch_single_route_content)
        }
    }


    fun setOnSelectCountListener(onSelectCountListener: OnSelectCountListener) {
        this.listener = onSelectCountListener
    }

    /**
     * Lets the opener push call-for-other state back in. Omitted arguments keep the current
     * values, and enable sets the confirm button directly instead of deriving it from checked.
     */
    fun updateCallCarForOther(
        checked: Boolean = checkedCallCarForOther,
        enable: Boolean = tvPickerSure.isEnabled,
        telephone: String = callCarForOtherTelephoneNumber,
        errorMsg: String = errorMsgCallCarFoOther,
        errorCode: Int = errorCodeCallCarForOther) {
        val sure = tvPickerSure
        sure?.let{ btn ->
            btn.isEnabled = enable
        }

        checkedCallCarForOther = checked
        callCarForOtherTelephoneNumber = telephone
        errorMsgCallCarFoOther = errorMsg
        errorCodeCallCarForOther = errorCode
        // The layout is refreshed only if its view exists; the fields above change either way.
        call_car_for_other?.let {
            it.update(checkedCallCarForOther, callCarForOtherTelephoneNumber, errorMsgCallCarFoOther, errorCodeCallCarForOther)
        }
    }
}
