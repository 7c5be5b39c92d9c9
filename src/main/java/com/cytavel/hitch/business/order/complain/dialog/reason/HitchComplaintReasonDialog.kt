/*
 * Shows a bottom-sheet dialog where the user picks one complaint reason for an order and then
 * confirms it. Two companion factories pack an initial UI state, the complained-about user id, the
 * order id, a user type code and, for one of them, a driver level into the arguments, then show
 * the dialog with an optional dismiss callback. onViewCreated reads these, seeds and starts the
 * view model, and binds its state to the reason list. The view model's single events drive
 * loading, toasts and dismissal. Taps, confirm and close are either forwarded to the view model as
 * actions or dismiss the dialog directly.
 */
package com.cytavel.hitch.business.order.complain.dialog.reason

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.order.complain.dialog.reason.ui.action.HitchComplaintReasonUIAction
import com.cytavel.hitch.business.order.complain.dialog.reason.ui.event.HitchComplaintReasonUISingleEvent
import com.cytavel.hitch.business.order.complain.dialog.reason.ui.state.HitchComplaintReasonUIState
import com.cytavel.hitch.business.order.complain.dialog.reason.vm.HitchComplaintReasonVM
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.vehicleplatform.utils.hideActivityLoading
import com.cytavel.vehicleplatform.utils.showActivityLoading
import kotlinx.android.synthetic.main.hitch_dialog_complaint_new.*

class HitchComplaintReasonDialog : HitchBaseDialog() {

    companion object {
        private const val USER_ID_KEY = "userId"
        private const val ORDER_ID_KEY = "orderId"
        private const val USER_TYPE_KEY = "userType"
        private const val DRIVER_LEVEL_KEY = "driverLevel"
        private const val STATE_KEY = "state"
        /**
         * Stores user type 2 and no driver level, so driverLevel is read back as an empty string
         * and the exposure tracking in onViewCreated is skipped.
         */
        fun showUserComplaint(state: HitchComplaintReasonUIState, complaintUserId: String, orderGuid: String, fragmentManager: FragmentManager, dismissCallback : ((Boolean) -> Unit)? = null) {
            HitchComplaintReasonDialog().apply {
                val args = Bundle().apply {
                    putParcelable(STATE_KEY, state)
                    putString(USER_ID_KEY, complaintUserId)
                    putString(ORDER_ID_KEY, orderGuid)
                    putInt(USER_TYPE_KEY, 2)
                }
                arguments = args
                this.dismissCallback = dismissCallback
            }.show(fragmentManager)
        }

        /**
         * Stores user type 1 plus the driver level, which is the only case that sends the exposure
         * event at the end of onViewCreated.
         */
        fun showDriverComplaint(state: HitchComplaintReasonUIState, complaintUserId: String, orderGuid: String, driverLevel: String, fragmentManager: FragmentManager, dismissCallback : ((Boolean) -> Unit)? = null) {
            HitchComplaintReasonDialog().apply {
                val args = Bundle().apply {
                    putParcelable(STATE_KEY, state)
                    putString(USER_ID_KEY, complaintUserId)
                    putString(ORDER_ID_KEY, orderGuid)
                    putString(DRIVER_LEVEL_KEY, driverLevel)
                    putInt(USER_TYPE_KEY, 1)
                }
                arguments = args
                this.dismissCallback = dismissCallback
            }.show(fragmentManager)
        }
    }


    // Scoped to this dialog and created on first access, which happens in onViewCreated. It is
    // also registered as an observer of the dialog's lifecycle, so it receives the dialog's
    // lifecycle callbacks.
    private val viewModel: HitchComplaintReasonVM by lazy {
        ViewModelProviders.of(this).get(HitchComplaintReasonVM::class.java).apply {
            lifecycle.addObserver(this)
        }
    }

    // Starts with an empty list; every emitted state replaces its data.
    private val reasonAdapter by lazy { Adapter(R.layout.hitch_item_view_complaint_reason_new, ArrayList()) }

    // Receives true or false: the Dismiss event passes its isComplaint flag, while the close
    // button always passes false.
    private var dismissCallback: ((Boolean) -> Unit)? = null

    private var userId: String = ""
    private var orderId: String = ""
    //1 - 乘客  2 - 车主
    private var userType: Int = 1
    private var driverLevel: String = ""


    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_complaint_new
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)

        arguments?.apply {
            // On first creation, or when the view model holds no reasons (a new one after process
            // death), a passed-in state is applied before initComplaint so that initialisation
            // starts from it.
            if (savedInstanceState == null || viewModel.uiState.value?.reasons.isNullOrEmpty()) {
                getParcelable<HitchComplaintReasonUIState>(STATE_KEY)?.apply {
                    viewModel.resetToState(this)
                }
            }
            // Absent string arguments fall back to an empty string, and an absent user type reads
            // as the Bundle default of 0.
            userId = getString(USER_ID_KEY) ?: ""
            orderId = getString(ORDER_ID_KEY) ?: ""
            userType = getInt(USER_TYPE_KEY)
            driverLevel = getString(DRIVER_LEVEL_KEY) ?: ""
        }

        // Runs on every view creation, after any state reset above, with whatever user type the
        // arguments carried.
        viewModel.initComplaint(userId, userType, orderId)

        rvReason.layoutManager = LinearLayoutManager(activity)
        rvReason.adapter = reasonAdapter

        // Each emission replaces the whole adapter list, so the checked flags shown come from the
        // state's items.
        observeState(viewModel) { state: HitchComplaintReasonUIState ->
            reasonAdapter.setNewData(state.reasons)
        }

        observeSingleEvent(viewModel) { it: HitchComplaintReasonUISingleEvent ->
            when (it) {
                HitchComplaintReasonUISingleEvent.ShowLoading -> {
                    activity.showActivityLoading()
                }
                HitchComplaintReasonUISingleEvent.DismissLoading -> {
                    activity.hideActivityLoading()
                }
                is HitchComplaintReasonUISingleEvent.Dismiss -> {
                    dismissCallback?.invoke(it.isComplaint)
                    dismiss()
                }
                is HitchComplaintReasonUISingleEvent.ShowMessage -> {
                    toast(it.message)
                }
            }
        }

        // Keeps a single selection: every item is cleared, then the tapped one is marked.
        // getOrNull ignores positions outside the current data. The action carries the item's own
        // index field, not the adapter position. notifyDataSetChanged rebinds every row, so the
        // previous highlight is removed too.
        reasonAdapter.setOnItemClickListener { _, _, position ->
            reasonAdapter.data.getOrNull(position)?.let {
                reasonAdapter.data.forEach {
                    it.checked = false
                }
                it.checked = true
                viewModel.submitAction(HitchComplaintReasonUIAction.ReasonChooseAction(it.index))
                reasonAdapter.notifyDataSetChanged()
            }
        }

        // Confirmation is left to the view model; dismissal only follows if it later emits a
        // Dismiss event.
        tvComplaint.setOnClickListener {
            viewModel.submitAction(HitchComplaintReasonUIAction.ConfirmComplaintAction)
        }

        // Closing bypasses the view model entirely and reports false to the callback before
        // dismissing.
        ivClose.setOnClickListener {
            dismissCallback?.invoke(false)
            dismiss()
        }

        if (userType == 1) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_INFO_POPUP_COMPLAINT_POPUP,
                "driver_growth_level" to driverLevel,
                "user_new_id" to userId
            )
        }
    }

    // Binds a reason's text and styles it by its checked flag. A checked item uses the 0098FE
    // colour resource and bold text, while an unchecked one uses the 242629 colour resource and
    // normal text.
    class Adapter(layoutResId: Int, data: MutableList<ComplainTagInfo>) : BaseQuickAdapter<ComplainTagInfo, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: ComplainTagInfo) {
            helper.setText(R.id.tvReason, item.content)
            helper.getView<TextView>(R.id.tvReason).apply {
                val checked = item.checked
                val typeface = if (checked) {
                    setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.hitch_color_0098FE))
                    Typeface.BOLD
                } else {
                    setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.hitch_color_242629))
                    Typeface.NORMAL
                }
                setTypeface(null, typeface)
                // Because the typeface is only BOLD when checked, the view's selected state ends
                // up true exactly for the checked item, e.g. tapping the third reason selects only
                // that row.
                isSelected = typeface != Typeface.NORMAL
            }
        }
    }
}
