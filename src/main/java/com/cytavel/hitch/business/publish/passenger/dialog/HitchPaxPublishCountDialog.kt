/*
 * Bottom-sheet dialog where a passenger picks adult, child and infant counts and can turn on
 * booking for someone else with a phone number. newInstance packs a HitchPaxCountModel into the
 * arguments, and onCreate copies them into the view model before any view exists. Count taps,
 * switch changes and phone edits go to the view model as actions. The view model's state comes
 * back through renderState for labels, the switch and the button, and through
 * onPaxCountListChanged for the list rows. Confirm checks the phone and a total of at most four,
 * then hands a TravelersPeopleInfo to onTravelersSelected and dismisses.
 */
package com.cytavel.hitch.business.publish.passenger.dialog

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.ads.ext.Toasts
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountModel
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishCountUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.adapter.HitchPaxCountAdapter
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishCountUIState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.PaxPublishChoosePaxCountItemState
import com.cytavel.hitch.business.publish.passenger.dialog.viewmodel.HitchPaxPublishCountViewModel
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.cytavel.hitch.business.publish.view.HitchPaxCallCarForOtherLayout
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeState
import com.cytavel.publicbundle.utils.DeviceUtil
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * @description 拼车选择乘客人数弹窗
 */
class HitchPaxPublishCountDialog : HitchBaseDialog() {

    companion object {
        private const val KEY_PARAM_ADULTS = "key_param_adults"
        private const val KEY_PARAM_CHILDREN = "key_param_children"
        private const val KEY_PARAM_YOUNG_CHILDREN = "key_param_young_children"
        private const val KEY_PARAM_PHONE_NUM = "key_param_phone_num"
        private const val KEY_PARAM_CONFIG_MODEL = "key_param_config_model"
        private const val KEY_PARAM_IS_IN_CITY = "key_param_is_in_city"
        private const val KEY_PARAM_DISTANCE = "key_param_distance"
        private const val KEY_PARAM_POP_TYPE = "key_param_pop_type"
        private const val KEY_PARAM_DEP_CITY = "key_param_dep_city"

        /**
         * The config is cast to Serializable, so it must implement it or be null, or the cast
         * throws before the dialog is built.
         */
        fun newInstance(model: HitchPaxCountModel): HitchPaxPublishCountDialog {
            return HitchPaxPublishCountDialog().apply {
                arguments = Bundle().apply {
                    putInt(KEY_PARAM_ADULTS, model.adults)
                    putInt(KEY_PARAM_CHILDREN, model.children)
                    putInt(KEY_PARAM_YOUNG_CHILDREN, model.youngChildren)
                    putString(KEY_PARAM_PHONE_NUM, model.phoneNum)
                    putSerializable(KEY_PARAM_CONFIG_MODEL, model.config as Serializable?)
                    putBoolean(KEY_PARAM_IS_IN_CITY, model.isInCity)
                    putInt(KEY_PARAM_DISTANCE, model.distance)
                    putInt(KEY_PARAM_POP_TYPE, model.popType)
                    putString(KEY_PARAM_DEP_CITY, model.depCity)
                }
            }
        }
    }

    /**
     * The first access, which is in onCreate, also registers the view model as an observer of this
     * dialog's lifecycle.
     */
    private val countViewModel by lazy {
        ViewModelProviders.of(this).get(HitchPaxPublishCountViewModel::class.java).apply {
            this@HitchPaxPublishCountDialog.lifecycle.addObserver(this)
        }
    }

    private val paxCountAdapter by lazy {
        HitchPaxCountAdapter()
    }

    /**
     * 确定按钮回调
     */
    var onTravelersSelected: ((TravelersPeopleInfo) -> Unit)? = null

    /**
     * 点击关闭回调
     */
    var onDismissCallback: (() -> Unit)? = null

    private var launchJob: Job? = null

    override fun getContentViewId() = R.layout.hitch_dialog_pax_count

    override fun getTheme() = R.style.HitchBottomSheetDialogSoftKeyboardThemeAdjustPan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 for a missing key, so each ?: fallback applies only when arguments is
        // null; that is the only case where popType becomes 1.
        countViewModel.adultCount = arguments?.getInt(KEY_PARAM_ADULTS) ?: 0
        countViewModel.childCount = arguments?.getInt(KEY_PARAM_CHILDREN) ?: 0
        countViewModel.infantCount = arguments?.getInt(KEY_PARAM_YOUNG_CHILDREN) ?: 0
        countViewModel.agentCallPhoneNum = arguments?.getString(KEY_PARAM_PHONE_NUM) ?: ""
        countViewModel.paxCountConfig = arguments?.getSerializable(KEY_PARAM_CONFIG_MODEL) as HitchPaxCountConfigModel?
        countViewModel.crossCity = arguments?.getBoolean(KEY_PARAM_IS_IN_CITY) ?: false
        countViewModel.journeyDistance = arguments?.getInt(KEY_PARAM_DISTANCE) ?: 0
        countViewModel.popType = arguments?.getInt(KEY_PARAM_POP_TYPE) ?: 1
        countViewModel.depCity = arguments?.getString(KEY_PARAM_DEP_CITY) ?: ""
    }

    override fun onResume() {
        super.onResume()
        // A peek height equal to the screen height makes the sheet open at its full content height
        // instead of partly collapsed.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        // The adapter is attached before the observers start, so the first list emission has a
        // RecyclerView to update.
        initRecyclerView()
        initListeners()
        observeState(countViewModel) { renderState(it) }
        // Only changes to paxCountList reach this observer, so rows are diffed when counts change,
        // while everything else goes through renderState.
        observeProperty(countViewModel, HitchPaxPublishCountUIState::paxCountList) { onPaxCountListChanged(it) }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    private fun initRecyclerView() {
        view?.findViewById<RecyclerView>(R.id.rvCount)?.apply {
            adapter = paxCountAdapter
            layoutManager = LinearLayoutManager(this@HitchPaxPublishCountDialog.context, RecyclerView.VERTICAL, false)
        }
    }

    private fun initListeners() {
        requireView().findViewById<SwitchButton>(R.id.swCallForOthers).apply {
            setOnCheckedChangeListener { buttonView, isChecked -> onAgentCallChanged(buttonView, isChecked) }
            // The touch listener runs before the switch's own handling, so it can block the toggle
            // while renderState has made the switch unclickable.
            setOnTouchListener { v, event -> onAgentCallTouch(v, event) }
        }
        requireView().findViewById<HitchPaxCallCarForOtherLayout>(R.id.agentCallZone).registerDataListener {
            // Each edit in the phone area is forwarded as one action, carrying the open flag, the
            // number, the error message and the type.
            onDataChange { isOpen, telephone, errorMsg, type ->
                countViewModel.submitAction(HitchPaxPublishCountUIAction.UpdateAgentCallPhoneNum(isOpen, telephone, errorMsg, type))
            }
        }
        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener { onCloseClick(it) }//点击关闭
        requireView().findViewById<TextView>(R.id.tvPickerSure)
            .setOnClickListener { onConfirmClick(it) }

        paxCountAdapter.setOnItemChildClickListener { adapter, view, position ->
            onPaxCountChildClick(adapter, view, position)
        }
    }

    /**
     * 点击关闭
     */
    private fun onCloseClick(view: View) {
        // The caller's callback runs before the click is logged and before the dialog goes away.
        onDismissCallback?.invoke()
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CLOSE_SEAT_FLOAT,
            "pop_type" to countViewModel.popType.toString(),
            "seat_choose_type" to "2"
        )
        dismiss()
    }

    private fun onAgentCallChanged(buttonView: CompoundButton, isChecked: Boolean) {
        countViewModel.submitAction(HitchPaxPublishCountUIAction.IsAgentCall(isChecked))
    }

    /**
     * Returning true consumes the event, so an unclickable switch never toggles; returning false
     * lets a clickable switch behave normally.
     */
    private fun onAgentCallTouch(v: View, event: MotionEvent): Boolean {
        val swCallForOthers = view?.findViewById<SwitchButton>(R.id.swCallForOthers)
        if (swCallForOthers?.isClickable == false) {
            // The toast and the click report come once a tap, when it lifts.
            if (event.actionMasked != MotionEvent.ACTION_UP) return true
            context?.let { Toasts.toast(it, "未成年人需要在成年人的陪同下乘车") }
            // For example, 0 adults, 1 child and 1 infant report seat_num "2".
            val total = countViewModel.adultCount + countViewModel.childCount + countViewModel.infantCount
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_PUB_FOR_OTHERS,
                "click_result" to "2",
                "pop_type" to countViewModel.popType.toString(),
                "seat_num" to "$total",
                "adult_num" to "${countViewModel.adultCount}",
                "child_num" to "${countViewModel.childCount}",
                "infant_num" to "${countViewModel.infantCount}"
            )
            return true
        }
        return false
    }

    private fun onPaxCountChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Rows that are not PaxPublishChoosePaxCountItemState are ignored.
        val item = paxCountAdapter.getItem(position) as? PaxPublishChoosePaxCountItemState ?: return
        val type = item.paxType
        val count = item.count
        // Each row is held to 0..4 by itself, so 3 adults plus 2 children (5) passes here and is
        // stopped only at confirm.
        val action = when (view?.id) {
            R.id.ivAdd -> {
                // At 4 a tap on add does nothing; at 2 it sends PaxCountUpdate(type, 3).
                if (count >= 4) return
                HitchPaxPublishCountUIAction.PaxCountUpdate(type, count + 1)
            }
            R.id.ivMinus -> {
                if (count <= 0) return
                HitchPaxPublishCountUIAction.PaxCountUpdate(type, count - 1)
            }
            else -> return
        }
        countViewModel.submitAction(action)
    }

    /**
     * 渲染状态
     * @param state HitchPaxPublishCountUIState
     */
    private fun renderState(state: HitchPaxPublishCountUIState) {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = state.title
        view?.findViewById<TextView>(R.id.tvSubTitle)?.text = state.subTitle
        view?.findViewById<TextView>(R.id.tvCallForOthers)?.text = state.agentString
        val swCallForOthers = requireView().findViewById<SwitchButton>(R.id.swCallForOthers)
        // This flag also decides whether onAgentCallTouch blocks the switch and shows its toast.
        swCallForOthers.isClickable = state.isCanAgentCall
        //代叫开关打开且有错误信息时，提示错误信息
        if (state.isAgentCallSwitchOpen && state.errorMsgCallCarForOther.isNotEmpty()) {
            context?.let { Toasts.toast(it, state.errorMsgCallCarForOther) }
        }
        requireView().findViewById<HitchPaxCallCarForOtherLayout>(R.id.agentCallZone).update(
            state.isAgentCallSwitchOpen,
            state.paxPhoneString,
            state.errorMsgCallCarForOther,
            state.errorCodeCallCarForOther
        )
        val tvPickerSure = view?.findViewById<TextView>(R.id.tvPickerSure)
        // When buttonAshOrNot is true the confirm button is disabled and grey; otherwise it is
        // enabled with its normal background.
        if (state.buttonAshOrNot) {
            tvPickerSure?.isEnabled = false //不可点击
            tvPickerSure?.setBackgroundResource(R.drawable.hitch_shape_solid_radius_8_b7b8bd)
        } else {
            tvPickerSure?.isEnabled = true //可点击
            tvPickerSure?.setBackgroundResource(R.drawable.hitch_pax_publish_time_picker_button_bg)
        }
    }

    private fun onPaxCountListChanged(list: List<PaxPublishChoosePaxCountItemState>) {
        // Cancelling the job still running means only the newest list is applied, so an older diff
        // cannot land after a newer one.
        launchJob?.cancel()
        launchJob = lifecycleScope.launchWhenCreated {
            // The diff is computed off the main thread, against the rows the adapter holds now.
            val diffResult = withContext(Dispatchers.Default) {
                DiffUtil.calculateDiff(PaxCountDiffCallback(paxCountAdapter.data, list))
            }
            // The new data is swapped in before the diff result is dispatched, so the updates
            // apply to the list they describe.
            paxCountAdapter.setNewData(list)
            diffResult.dispatchUpdatesTo(paxCountAdapter)
        }
    }

    private fun onConfirmClick(v: View) {
        //1.第一个toast提示
        if (countViewModel.agentCallSwitchOpen) {
            // Checks run in order and the first failure stops the confirm: a phone shorter than 11
            // characters, then an 11-character number with a non-empty tip and a negative type,
            // then a total above four.
            if (countViewModel.agentCallPhoneNum.length < 11) {
                context?.let { Toasts.toast(it, "请输入完整手机号") }
                return
            } else if (countViewModel.agentCallPhoneTip.isNotEmpty() &&
                countViewModel.agentCallPhoneType < 0 &&
                countViewModel.agentCallPhoneNum.length == 11
            ) {
                //手机号已满11位但校验未通过时，提示校验信息
                context?.let { Toasts.toast(it, countViewModel.agentCallPhoneTip) }
                return
            }
        }
        //2.第二个toast提示
        val total = (countViewModel.adultCount + countViewModel.childCount + countViewModel.infantCount)
        // For example, 2 adults, 2 children and 1 infant make 5, so the toast shows and nothing is
        // submitted.
        if (total > 4) {
            context?.let { Toasts.toast(it, "最多只能选择4人出行") }
            return
        }
        // With the switch off, the phone is cleared, so the callback gets an empty number even if
        // one was typed earlier.
        if (!requireView().findViewById<SwitchButton>(R.id.swCallForOthers).isChecked) {
            countViewModel.agentCallPhoneNum = ""
        }
        onTravelersSelected?.invoke(
            TravelersPeopleInfo(
                countViewModel.adultCount,
                countViewModel.childCount,
                countViewModel.infantCount,
                countViewModel.agentCallPhoneNum
            )
        )
        // The sum is taken again after the callback, from the view model's counts at that moment.
        val totals = (countViewModel.adultCount + countViewModel.childCount + countViewModel.infantCount)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CONFIRM_SEAT_NUM,
            "journey_distance" to "${countViewModel.journeyDistance}",
            "dep_city" to countViewModel.depCity,
            "cross_city" to if (countViewModel.crossCity) "1" else "2",
            "pop_type" to countViewModel.popType.toString(),
            "seat_choose_type" to "2",
            "seat_num" to "$totals",
            "adult_num" to "${countViewModel.adultCount}",
            "child_num" to "${countViewModel.childCount}",
            "infant_num" to "${countViewModel.infantCount}"
        )
        dismiss()
    }
}
