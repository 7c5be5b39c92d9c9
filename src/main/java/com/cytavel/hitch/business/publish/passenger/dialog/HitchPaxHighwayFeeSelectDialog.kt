/*
 * A bottom-sheet dialog lets the user pick one highway-fee option from a list and reports the
 * chosen type to the caller. newInstance packs a HitchPaxHighwayModel into the fragment arguments,
 * and onCreate copies them into the view model before any view exists. onViewCreated sets up the
 * list, listeners and two state observers. Tapping an unselected option sends a SelectItemUpdate
 * action to the view model, whose new state comes back through the observers. List changes are
 * diffed off the main thread, and the confirm button passes the view model's selectedBearType to
 * sureCallback.
 */
package com.cytavel.hitch.business.publish.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxHighwayConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxHighwayModel
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxHighwayFeeUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.adapter.HitchPaxHighwayFeeAdapter
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HighwayFeeOption
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxHighwayFeeUIState
import com.cytavel.hitch.business.publish.passenger.dialog.viewmodel.HitchPaxHighwayFeeSelectViewModel
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.mvi.ktx.observeProperty2
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class HitchPaxHighwayFeeSelectDialog: HitchBaseDialog() {

    /**
     * Set by the caller; the confirm button invokes it with viewModel.selectedBearType just before
     * dismissing. If it is null, confirming only closes the dialog.
     */
    var sureCallback: ((Int) -> Unit)? = null
    /**
     * Registered through setOnDismissListener in bindListeners and given the view model's
     * selectedBearType at that moment.
     */
    var dismissCallback: ((Int) -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_pax_highway_fee

    /**
     * Scoped to this fragment. The first access, in onCreate, also registers the view model as a
     * lifecycle observer, so that registration happens exactly once.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(HitchPaxHighwayFeeSelectViewModel::class.java).apply {
            lifecycle.addObserver(this)
        }
    }
    private val highwayFeeAdapter by lazy {
        HitchPaxHighwayFeeAdapter()
    }
    /**
     * Holds the latest list-diff coroutine so that a newer list can cancel a diff still running
     * for an older one.
     */
    private var job: Job? = null

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If arguments is null the elvis gives 0; the config cast yields null in that case.
        viewModel.selectedBearType = arguments?.getInt(keySelectItem) ?: 0
        viewModel.config = arguments?.getSerializable(keyConfigModel) as HitchPaxHighwayConfigModel?
        viewModel.source = arguments?.getInt(keySource) ?: 0
        viewModel.startLon = arguments?.getString(keyStartLon)
        viewModel.startLat = arguments?.getString(keyStartLat)
        viewModel.endLon = arguments?.getString(keyEndLon)
        viewModel.endLat = arguments?.getString(keyEndLat)
        viewModel.orderId = arguments?.getString(keyPaxJourneyGuid)
    }

    override fun onResume() {
        super.onResume()
        // Sets the peek height to the full screen height, so the collapsed sheet is as tall as the
        // screen.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setCanceledOnTouchOutside(true)
        initViews()
        bindListeners()

        // Receives title and subTitle together as a Pair, matching the signature of
        // renderTitleArea.
        observeProperty2(viewModel, HitchPaxHighwayFeeUIState::title, HitchPaxHighwayFeeUIState::subTitle) {
            renderTitleArea(it)
        }
        observeProperty2(
            viewModel,
            HitchPaxHighwayFeeUIState::highwayFeeOptionList,
            HitchPaxHighwayFeeUIState::buttonAvailable
        ) {
            onHighwayFeesChanged(it)
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    private fun initViews() {
        // Runs from onViewCreated, so view is already set and these lookups find the layout's
        // RecyclerView.
        view?.findViewById<RecyclerView>(R.id.rvHighwayFee)?.adapter = highwayFeeAdapter
        view?.findViewById<RecyclerView>(R.id.rvHighwayFee)?.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        //埋点
        when (viewModel.source) {
            // Each source value 1, 2 or 3 logs its own exposure event; any other source logs
            // nothing.
            1 -> {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HIGHWAY_FEE_MSG_SET)
            }
            2 -> {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HIGHWAY_FEE_MSG_REVISE)
            }
            3 -> {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HIGHWAY_FEE_MSG_ADVISE)
            }
        }
    }


    private fun bindListeners() {
        setOnDismissListener {
            dismissCallback?.invoke(viewModel.selectedBearType)
        }
        (view?.findViewById<ImageView>(R.id.ivClose) as ImageView).setOnClickListener {
            dismiss()
        }
        (view?.findViewById<TextView>(R.id.tvPickerSure) as TextView).setOnClickListener {
            sureCallback?.invoke(viewModel.selectedBearType)
            dismiss()
        }
        // The item is checked with a safe cast, so a position holding something other than a
        // HighwayFeeOption is ignored.
        highwayFeeAdapter.setOnItemClickListener { _, _, position ->
            (highwayFeeAdapter.getItem(position) as? HighwayFeeOption)?.let { option ->
                if (option.select) {
                    // Tapping the option that is already selected does nothing: no event is logged
                    // and no action is sent.
                    return@setOnItemClickListener
                }
                when (viewModel.source) {
                    1 -> {
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_HITCH_HIGHWAY_FEE_MSG_SET_CHOICE,
                            hashMapOf("choiceType" to option.bearHighWayFeeType.toString())
                        )
                    }
                    // Sources 2 and 3 log both the newly tapped type and the current
                    // selectedBearType, while source 1 logs only the new one.
                    2 -> {
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_HITCH_HIGHWAY_FEE_MSG_REVISE_CHOICE,
                            hashMapOf(
                                "choiceType_new" to option.bearHighWayFeeType.toString(),
                                "choiceType" to viewModel.selectedBearType.toString()
                            )
                        )
                    }
                    3 -> {
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_HITCH_HIGHWAY_FEE_MSG_ADVISE_CHOICE,
                            hashMapOf(
                                "choiceType_new" to option.bearHighWayFeeType.toString(),
                                "choiceType" to viewModel.selectedBearType.toString()
                            )
                        )
                    }
                }
                // Sends a copy marked selected. The view model builds the new list and button
                // state, which come back through the observer on onHighwayFeesChanged.
                viewModel.submitAction(HitchPaxHighwayFeeUIAction.SelectItemUpdate(option.copy(select = true)))
            }
        }
    }

    /**
     * 渲染标题
     * @param data 标题和副标题
     */
    private fun renderTitleArea(data: Pair<String, RichTextEntity?>) {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = data.first
        view?.findViewById<RichTextView>(R.id.rtvSubTitle)?.let { textView ->
            if (data.second == RichTextEntity()) {
                textView.makeGone()
            } else {
                textView.makeVisible()
                textView.setRichText(data.second)
            }
        }
    }

    /**
     * 处理高速选项列表变化
     */
    private fun onHighwayFeesChanged(data: Pair<List<HighwayFeeOption>, Boolean>) {
        // Cancels an unfinished diff so that an older list can never be applied after a newer one.
        job?.cancel()
        job = lifecycleScope.launchWhenCreated {
            val result = withContext(Dispatchers.Default) {
                // Compares the adapter's current data with the incoming list on a background
                // thread, keeping large diffs off the main thread.
                DiffUtil.calculateDiff(PaxHighwayFeeDiffCallback(highwayFeeAdapter.data, data.first))
            }
            // The adapter's data is replaced before the result is dispatched, so the move and
            // change notifications refer to the new list.
            highwayFeeAdapter.setNewData(data.first)
            result.dispatchUpdatesTo(highwayFeeAdapter)
        }
        // The confirm button's enabled state is applied immediately rather than after the diff
        // finishes.
        view?.findViewById<TextView>(R.id.tvPickerSure)?.isEnabled = data.second
    }

    companion object {

        /**
         * These keys link newInstance, which writes the arguments, to onCreate, which reads them
         * back.
         */
        private const val keySelectItem = "key_param_select_item"
        private const val keySource = "key_param_source"
        private const val keyConfigModel = "key_param_config_model"
        private const val keyStartLon = "key_param_start_lon"
        private const val keyStartLat = "key_param_start_lat"
        private const val keyEndLon = "key_param_end_lon"
        private const val keyEndLat = "key_param_end_lat"
        private const val keyPaxJourneyGuid = "key_param_pax_journey_guid"

        /**
         * Use this instead of the constructor so the arguments survive fragment recreation. The
         * config cast throws if a non-null config is not Serializable.
         */
        fun newInstance(model: HitchPaxHighwayModel): HitchPaxHighwayFeeSelectDialog {
            val dialog = HitchPaxHighwayFeeSelectDialog()
            val args = Bundle().apply {
                putInt(keySelectItem, model.selectHighwayType)
                putInt(keySource, model.source)
                putSerializable(keyConfigModel, model.config as Serializable?)
                putString(keyStartLon, model.startLon)
                putString(keyStartLat, model.startLat)
                putString(keyEndLon, model.endLon)
                putString(keyEndLat, model.endLat)
                putString(keyPaxJourneyGuid, model.paxJourneyGuid)

            }
            dialog.arguments = args
            return dialog
        }
    }
}
