/*
 * Shows a bottom-sheet dialog with a horizontal list of selectable options built from a serialized
 * call detail, and passes the chosen product code and card type back to the caller. newInstance
 * stores the arguments, initViews reads them and sends the view model an Init action, and clicks
 * are turned into further actions. Property observers on the view model's state redraw the title
 * pair, the option list and the confirm button. A one-shot ConfirmSelect event calls
 * confirmListener and then dismisses the dialog, and the dialog's dismiss listener forwards to
 * dismissListener.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.action.HitchDriverSimuSelectUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.event.HitchDriverSimuSelectUIEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.state.HitchDriverSimuSelectUIState
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.state.SimuSelectOption
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.viewmodel.HitchDriverSimuSelectVM
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeProperty2
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.adapter.compose.widget.ItemSpaceDecoration
import kotlinx.android.synthetic.main.hitch_dialog_driver_simu_select.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class HitchDriverSimuSelectDialog : HitchBaseDialog() {

    companion object {
        private const val ORDER_ID_KEY = "order_id"
        private const val SIMULTANEOUS_CALL_DETAIL_KEY = "simultaneous_call_detail"

        /**
         * The arguments go into a Bundle so the fragment gets them back when it is re-created, and
         * putSerializable requires the detail to be Serializable.
         */
        fun newInstance(orderId: String, model: PreJourneyDetailV2.SimultaneousCallDetail): HitchDriverSimuSelectDialog {
            val dialog = HitchDriverSimuSelectDialog()
            val bundle = Bundle().apply {
                putString(ORDER_ID_KEY, orderId)
                putSerializable(SIMULTANEOUS_CALL_DETAIL_KEY, model)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * It is created on first access, which happens in initViews when the Init action is sent, and
     * it is then registered as an observer of this dialog's lifecycle.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this)[HitchDriverSimuSelectVM::class.java]
            .also {
                lifecycle.addObserver(it)
            }
    }

    private val adapter by lazy {
        HitchDriverSimuSelectAdapter()
    }

    /**
     * It stays empty until initViews reads it from the arguments, and it is used only as the
     * orderId value in click tracking.
     */
    private var orderId: String = ""
    /**
     * It holds the diff coroutine still running, so that a newer list can cancel it.
     */
    private var updateJob: Job? = null

    // 回调
    var confirmListener: ((Int, Int) -> Unit)? = null
    var dismissListener: (() -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_simu_select
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        // Setting the peek height to the full screen height lets the sheet show all its content
        // instead of opening partly collapsed.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        setBottomSheetTouchCancelable()
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_ORDERTYPE_SELECT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        // initViews attaches the adapter and layout manager and sends Init before any observer is
        // registered, so the first list update finds the RecyclerView ready.
        initViews()
        bindListeners()
        observeProperty2(viewModel, HitchDriverSimuSelectUIState::title, HitchDriverSimuSelectUIState::subTitle) {
            updateTitle(it)
        }
        observeProperty(viewModel, HitchDriverSimuSelectUIState::simuSelectOptionList) {
            updateList(it)
        }
        observeProperty(viewModel, HitchDriverSimuSelectUIState::buttonAvailable) {
            updateSureButton(it)
        }
        observeSingleEvent(viewModel) {
            when (it) {
                is HitchDriverSimuSelectUIEvent.ConfirmSelect -> {
                    // The code and type come from the view model's event. Calling dismiss
                    // afterwards also fires onDialogDismiss, so both callbacks run on confirm.
                    confirmListener?.invoke(it.productCode, it.cardType)
                    dismiss()
                }
            }
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    private fun initViews() {
        rvSimuSelect?.adapter = adapter
        rvSimuSelect?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvSimuSelect?.addItemDecoration(ItemSpaceDecoration(space = 10))

        // A missing order id becomes an empty string rather than null.
        this@HitchDriverSimuSelectDialog.orderId = arguments?.getString(ORDER_ID_KEY) ?: ""
        // The cast is nullable, so a missing detail reaches the view model as null in Init.
        viewModel.submitAction(HitchDriverSimuSelectUIAction.Init(arguments?.getSerializable(SIMULTANEOUS_CALL_DETAIL_KEY) as PreJourneyDetailV2.SimultaneousCallDetail?))
    }

    private fun bindListeners() {
        setOnDismissListener(::onDialogDismiss)
        ivClose.setOnClickListener(::onCloseClick)
        tvPickerSure.setOnClickListener(::onConfirmClick)
        adapter.setOnItemClickListener(::onItemClick)
    }

    private fun onDialogDismiss(di: DialogInterface) {
        dismissListener?.invoke()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        viewModel.submitAction(HitchDriverSimuSelectUIAction.ConfirmSelect)
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // If the position has no item, both the selection action and the tracking are skipped.
        this.adapter.getItem(position)?.let { option ->
            viewModel.submitAction(HitchDriverSimuSelectUIAction.SelectItemUpdate(option.productCode))
            // Only card types 1, 2 and 3 map to a click event. For example, cardType 2 logs the
            // pool checkbox event, and any other value logs nothing.
            val ubtEvent = when (option.cardType) {
                1 -> HitchClickUbtLogValues.CLICK_HITCH_DRIV_COMFORTPOOL_CHECKBOX
                2 -> HitchClickUbtLogValues.CLICK_HITCH_DRIV_POOL_CHECKBOX
                3 -> HitchClickUbtLogValues.CLICK_HITCH_DIRV_EXCLUSIVE_CHECKBOX
                else -> null
            }
            ubtEvent?.let {
                // isSelect reads the adapter item as it is at click time, which may still be its
                // state before the view model applies the new selection.
                HitchUbt.trackClickHash(it, hashMapOf(Pair("isSelect", if (option.select) "1" else "0"), Pair("orderId", orderId)))
            }
        }
    }

    private fun updateSureButton(available: Boolean) {
        tvPickerSure?.isEnabled = available
    }

    private fun updateTitle(titlePair: Pair<String, String>) {
        tvTitle?.text = titlePair.first
        // Bold is set again on every title update.
        tvTitle?.paint?.isFakeBoldText = true
        tvSubTitle?.text = titlePair.second
    }

    private fun updateList(list: List<SimuSelectOption>) {
        // Cancelling first stops an older diff from applying its result after a newer list has
        // arrived.
        updateJob?.cancel()
        updateJob = lifecycleScope.launchWhenCreated {
            // The diff between the adapter's current data and the new list is computed on the
            // Default dispatcher. Swapping the data and dispatching the updates happen afterwards
            // in the lifecycle scope, and only while the dialog is at least CREATED.
            val diffResult = withContext(Dispatchers.Default) {
                DiffUtil.calculateDiff(DriverSimuSelectDiffCallback(adapter.data, list))
            }
            adapter.setNewData(list)
            diffResult.dispatchUpdatesTo(adapter)
        }
    }
}
