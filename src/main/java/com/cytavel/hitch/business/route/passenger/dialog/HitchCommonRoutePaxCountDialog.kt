/*
 * Shows a bottom-sheet dialog where the user sets a count for each passenger category and
 * confirms, with all state held in an MVI view model. newInstance stores a config model in the
 * arguments, and onCreate hands it to the view model before any view exists. onViewCreated then
 * wires the list, the click handlers and the observers. Plus and minus taps become update actions,
 * and the view model's item list returns through a background diff into the adapter. Confirm sends
 * a sure action, and the view model's single event calls sureResultListener with the adult,
 * children and young-children counts, then dismisses.
 */
package com.cytavel.hitch.business.route.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.view.HitchPaxCallCarForOtherLayout
import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxCountModel
import com.cytavel.hitch.business.route.passenger.dialog.ui.action.HitchCommonRoutePaxCountUIAction
import com.cytavel.hitch.business.route.passenger.dialog.ui.event.HitchCommonRoutePaxCountUISingleEvent
import com.cytavel.hitch.business.route.passenger.dialog.ui.state.HitchCommonRoutePaxCountItemState
import com.cytavel.hitch.business.route.passenger.dialog.ui.state.HitchCommonRoutePaxCountUIState
import com.cytavel.hitch.business.route.passenger.dialog.viewmodel.HitchCommonRoutePaxCountViewModel
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class HitchCommonRoutePaxCountDialog : HitchBaseDialog() {

    /**
     * Created lazily on first access, which is in onCreate. It is scoped to this dialog's
     * ViewModelStore and is added as a lifecycle observer only once, when it is created.
     */
    private val countViewModel by lazy {
        ViewModelProviders.of(this).get(HitchCommonRoutePaxCountViewModel::class.java).also {
            lifecycle.addObserver(it)
        }
    }

    private val paxCountAdapter by lazy {
        HitchCRPaxCountAdapter()
    }
    /**
     * Keeps the running diff so that a newer item list can cancel it. Without this, an older diff
     * could finish last and put a stale list into the adapter.
     */
    private var diffJob: Job? = null

    /**
     * 确定回调
     */
    internal var sureResultListener: ((adult: Int, children: Int, youngChildren: Int) -> Unit)? =
        null

    /**
     * 关闭回调
     */
    internal var closeListener: (() -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_pax_count
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the key are missing, the model is set to null. This runs before
        // onViewCreated attaches the observers.
        countViewModel.paxCountModel = arguments?.getSerializable(CONFIG_MODEL_KEY) as HitchCRPaxCountModel?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        initRecyclerView()
        bindListeners()
        observeState(countViewModel, ::renderState)
        // Items are observed apart from the rest of the state, so renderState never touches the
        // list and only item changes start a diff.
        observeProperty(countViewModel, HitchCommonRoutePaxCountUIState::items, ::onItemsChanged)
        observeSingleEvent(countViewModel) {
            when (it) {
                is HitchCommonRoutePaxCountUISingleEvent.ToastEvent -> {
                    toast(it.msg)
                }
                is HitchCommonRoutePaxCountUISingleEvent.SureToResultEvent -> {
                    // The listener runs before dismiss. If no listener is set, the dialog still
                    // dismisses.
                    sureResultListener?.invoke(it.adult, it.children, it.youngChildren)
                    dismiss()
                }
            }
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    private fun renderState(state: HitchCommonRoutePaxCountUIState) {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = state.mainTitle
        view?.findViewById<TextView>(R.id.tvSubTitle)?.text = state.subTitle
        view?.findViewById<TextView>(R.id.tvPickerSure)?.apply {
            text = state.buttonTitle
            // When buttonAshOrNot is true, confirm is disabled and uses the grey background. When
            // it is false, the button is enabled with the normal background.
            if (!state.buttonAshOrNot) {
                isEnabled = true
                setBackgroundResource(R.drawable.hitch_pax_publish_time_picker_button_bg)
            } else {
                isEnabled = false
                setBackgroundResource(R.drawable.hitch_shape_solid_radius_8_b7b8bd)
            }
        }
    }

    /**
     * Only this button calls closeListener. A touch outside the dialog, allowed in onViewCreated,
     * dismisses it without calling closeListener.
     */
    private fun onCloseClick(view: View) {
        closeListener?.invoke()
        dismiss()
    }

    private fun onSureClick(view: View) {
        countViewModel.submitAction(HitchCommonRoutePaxCountUIAction.PaxCountSure)
    }

    private fun onItemsChanged(list: List<HitchCommonRoutePaxCountItemState>) {
        diffJob?.cancel()
        // Waits until the lifecycle is at least CREATED. The diff between the adapter's current
        // data and the new list is computed on Dispatchers.Default, and the result is applied back
        // on the lifecycle scope's dispatcher.
        diffJob = lifecycleScope.launchWhenCreated {
            val diffResult = withContext(Dispatchers.Default) {
                @Suppress("UNCHECKED_CAST")
                val oldData = paxCountAdapter.data as List<HitchCommonRoutePaxCountItemState>
                val newData = list
                DiffUtil.calculateDiff(PaxCountDiffCallback(oldData, newData))
            }
            // The new data is set before the updates are dispatched, so the adapter binds rows
            // from the new list when it is notified.
            paxCountAdapter.setData(list)
            diffResult.dispatchUpdatesTo(paxCountAdapter)
        }
    }

    /**
     * Keeps each count between 0 and 4 as far as these buttons go. For example, plus at 4 sends
     * nothing, and minus at 2 sends PaxCountUpdate(itemType, 1). Taps on any other child view give
     * a null action, so nothing is submitted.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        (paxCountAdapter.getItem(position) as? HitchCommonRoutePaxCountItemState)?.let { data ->
            val action = when (view?.id) {
                R.id.ivAdd -> {
                    if (data.value >= 4) {
                        // do nothing
                        return@let
                    } else {
                        HitchCommonRoutePaxCountUIAction.PaxCountUpdate(
                            data.itemType,
                            data.value + 1
                        )
                    }
                }
                R.id.ivMinus -> {
                    if (data.value <= 0) {
                        // do nothing
                        return@let
                    } else {
                        HitchCommonRoutePaxCountUIAction.PaxCountUpdate(
                            data.itemType,
                            data.value - 1
                        )
                    }
                }
                else -> null
            }
            action?.let {
                countViewModel.submitAction(it)
            }
        }
    }

    private fun initRecyclerView() {
        // Uses view? here, so nothing happens if there is no view. It is called from onViewCreated
        // after super.
        view?.findViewById<RecyclerView>(R.id.rvCount)?.apply {
            adapter = paxCountAdapter
            layoutManager = LinearLayoutManager(
                this@HitchCommonRoutePaxCountDialog.context,
                LinearLayoutManager.VERTICAL,
                false
            )
        }
        // 隐藏代人叫车的入口
        view?.findViewById<HitchPaxCallCarForOtherLayout>(R.id.agentCallZone)?.makeGone()
    }

    /**
     * requireView throws if there is no view. This is only called from onViewCreated, where the
     * view exists.
     */
    private fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onCloseClick(it)
        }
        requireView().findViewById<TextView>(R.id.tvPickerSure).setOnClickListener {
            onSureClick(it)
        }
        paxCountAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
    }

    companion object {
        private const val CONFIG_MODEL_KEY = "key_param_config_model"

        /**
         * The model goes into the Serializable fragment arguments and is read back in onCreate
         * under CONFIG_MODEL_KEY. The listeners are plain fields that the caller sets after
         * creating the dialog.
         */
        fun newInstance(data: HitchCRPaxCountModel): HitchCommonRoutePaxCountDialog {
            return HitchCommonRoutePaxCountDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(CONFIG_MODEL_KEY, data)
                }
            }
        }
    }

}
