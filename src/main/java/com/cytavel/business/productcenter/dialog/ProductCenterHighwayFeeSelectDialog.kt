/*
 * Shows a bottom-sheet picker for the highway-fee option and reports the user's choice back to the
 * caller. The caller builds it with newInstance, which stores a model in the arguments; onCreate
 * hands that model to the view model. onViewCreated binds the views, records an exposure event and
 * observes three parts of the view model's state: the title, the option list with the
 * confirm-enabled flag, and the confirm text. Item taps go to the view model as actions, and the
 * confirm, close and dismiss paths read the current choice back from it. Each of these three paths
 * also reports to HiUBT or to a caller callback.
 */
package com.cytavel.business.productcenter.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.business.productcenter.dialog.model.PCHitchPaxHighwayModel
import com.cytavel.business.productcenter.dialog.ui.action.ProductCenterHighwayFeeUIAction
import com.cytavel.business.productcenter.dialog.ui.adapter.ProductCenterHighwayFeeAdapter
import com.cytavel.business.productcenter.dialog.ui.state.HighwayFeeOption
import com.cytavel.business.productcenter.dialog.ui.state.PCPaxHighwayFeeUIState
import com.cytavel.business.productcenter.dialog.vm.ProductCenterHighwayFeeSelectViewModel
import com.cytavel.business.productcenter.ubt.PcClickEventValues
import com.cytavel.business.productcenter.ubt.PcExposeEventValues
import com.cytavel.business.productcenter.ubt.event.PcClickEvent
import com.cytavel.business.productcenter.ubt.event.PcCustomEvent
import com.cytavel.business.productcenter.ubt.event.PcExposeEvent
import com.cytavel.business.productcenter.ubt.event.PcOtherEvent
import com.cytavel.business.productcenter.ubt.event.PcPageEvent
import com.cytavel.business.productcenter.ubt.event.PcPageOutEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.observeStatePair
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog
import com.cytavel.viewkit.atom.iconfontview.HLPHIconFontView
import com.cytavel.viewkit.util.gone
import com.cytavel.viewkit.util.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ProductCenterHighwayFeeSelectDialog : VehicleBaseDialog() {

    // The view model is bound to this dialog's lifecycle
    val highwayFeeViewModel: ProductCenterHighwayFeeSelectViewModel by lazy {
        ViewModelProviders.of(this).get(ProductCenterHighwayFeeSelectViewModel::class.java)
            .apply www@{
                lifecycle.addObserver(this@www)
            }
    }

    /**
     * Created on first use; setOptions diffs against the list this adapter holds.
     */
    private val highwayFeeAdapter: ProductCenterHighwayFeeAdapter by lazy { ProductCenterHighwayFeeAdapter() }
    /**
     * Holds the running diff so that a newer option list can cancel it.
     */
    private var diffJob: Job? = null

    /**
     * Receives the chosen option from highwayChoose and its description, which falls back to ""
     * when selectedDesc is null.
     */
    private var confirmCallback: ((Int, String) -> Unit)? = null
    /**
     * Receives the same highwayChoose value when the dialog is dismissed by any path.
     */
    private var dismissCallback: ((Int) -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.pc_dialog_highway_fee_layout
    override fun useBottomSheet(): Boolean = true
    override fun getTheme(): Int = R.style.AppTheme_Vehicle_BottomSheetDialog_Default

    fun setDismissCallback(dismissCallback: ((Int) -> Unit)?) {
        this.dismissCallback = dismissCallback
    }

    fun setConfirmCallback(confirmCallback: ((Int, String) -> Unit)?) {
        this.confirmCallback = confirmCallback
    }

    /**
     * These lateinit views are assigned in onViewCreated, so any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ivClose: HLPHIconFontView
    lateinit var rvHighwayFee: RecyclerView
    lateinit var tvPickerSure: AppCompatTextView
    lateinit var tvSubTitle: RichTextView
    lateinit var tvTitle: RichTextView

    private fun setTitle(it: Pair<CharSequence?, RichTextEntity>) {
        tvTitle.text = it.first
        // The subtitle is shown only when it is not equal to a freshly built RichTextEntity(); an
        // entity equal to the default one hides the view.
        if (it.second != RichTextEntity()) {
            tvSubTitle.visible()
            tvSubTitle.setRichText(it.second)
        } else {
            tvSubTitle.gone()
        }
    }

    private fun setOptions(it: Pair<List<HighwayFeeOption>, Boolean>) {
        // The selected colour is read from the current state value and may be null when no state
        // has been emitted yet.
        highwayFeeAdapter.setSelectedColor(highwayFeeViewModel.uiState.value?.itemSubTitleSelectedColor)
        // Cancelling the earlier job means that when two lists arrive quickly, only the later one
        // is diffed and applied, so a stale diff never lands on newer data.
        diffJob?.cancel()
        // launchWhenCreated suspends until the lifecycle is at least CREATED, and the job is tied
        // to lifecycleScope, so it ends with the dialog.
        diffJob = lifecycleScope.launchWhenCreated {
            val diffResult =
                withContext(Dispatchers.Default) {
                    // The diff compares the adapter's current data (old) with the incoming list
                    // (new) on a background dispatcher, keeping the main thread free for long
                    // lists.
                    DiffUtil.calculateDiff(
                        PaxHighwayFeeDiffCallback(
                            highwayFeeAdapter.data,
                            it.first
                        )
                    )
                }
            // The new data must be in the adapter before the diff result is dispatched, so that
            // the item callbacks it triggers see the new list.
            highwayFeeAdapter.setNewData(it.first)
            diffResult.dispatchUpdatesTo(highwayFeeAdapter)
        }

        // The enabled flag is applied at once, without waiting for the diff to finish.
        tvPickerSure.isEnabled = it.second
    }

    private fun setSureText(it: String) {
        tvPickerSure.text = it
    }

    private fun onConfirmClick(it: View) {
        // The callback runs before the tracking event and before dismiss, so the caller gets the
        // choice while the dialog is still showing.
        confirmCallback?.invoke(
            highwayFeeViewModel.highwayChoose(),
            highwayFeeViewModel.selectedDesc() ?: ""
        )
        val confirmEvent = PcClickEventValues.USERGROWTH_WAIT_JOURNEY_HIGHWAY_CONFIRM
        confirmEvent.businessInfo =
            hashMapOf(
                "order_id" to (highwayFeeViewModel.ubtParams()["order_id"]
                        as? String ?: ""),
                "skucode_list" to (highwayFeeViewModel.ubtParams()["skucode_list"]
                        as? String ?: ""),
                "highway_choose" to highwayFeeViewModel.highwayChoose().toString(),
                "source" to (highwayFeeViewModel.ubtParams()["source"] as? String ?: ""),
                "isNewtcp" to (highwayFeeViewModel.ubtParams()["isNewtcp"] as? String ?: ""),
                "pop_title" to (highwayFeeViewModel.ubtParams()["pop_title"] as? String ?: ""),
            )
        trackPcEvent(confirmEvent, confirmEvent.businessInfo)
        // Dismissing also runs the dismiss listener set in initListener, so dismissCallback fires
        // after confirmCallback.
        dismiss()
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Taps on an item that is already selected, or at a position with no item, submit nothing,
        // so reselecting does not send a duplicate action.
        highwayFeeAdapter.getItem(position)?.takeIf { !it.select }?.let {
            highwayFeeViewModel.submitAction(ProductCenterHighwayFeeUIAction.SelectItemUpdate(it))
        }
    }

    private fun onDialogDismiss(di: DialogInterface) {
        // Reports whatever option is selected at dismiss time, whether the user confirmed or
        // closed.
        dismissCallback?.invoke(highwayFeeViewModel.highwayChoose())
    }

    private fun onCloseClick(view: View) {
        val closeEvent = PcClickEventValues.USERGROWTH_WAIT_JOURNEY_HIGHWAY_CLOSE
        // Uses the same six keys as the confirm event; highway_choose records the selection at the
        // moment of closing.
        closeEvent.businessInfo =
            hashMapOf(
                "order_id" to (highwayFeeViewModel.ubtParams()["order_id"]
                        as? String ?: ""),
                "skucode_list" to (highwayFeeViewModel.ubtParams()["skucode_list"]
                        as? String ?: ""),
                "highway_choose" to highwayFeeViewModel.highwayChoose().toString(),
                "source" to (highwayFeeViewModel.ubtParams()["source"] as? String ?: ""),
                "isNewtcp" to (highwayFeeViewModel.ubtParams()["isNewtcp"] as? String ?: ""),
                "pop_title" to (highwayFeeViewModel.ubtParams()["pop_title"] as? String ?: ""),
            )
        trackPcEvent(closeEvent, closeEvent.businessInfo)
        dismiss()
    }

    // Maps a product center event to the matching UBT event type and reports it
    private fun trackPcEvent(event: Any, businessInfo: HashMap<String, String>) {
        // A PcOtherEvent goes first and is sent as a point event built from its pointId and
        // categoryId.
        if (event is PcOtherEvent) {
            val pointEvent = BasePointUbtEvent(event.pointId, event.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = event.javaClass
            var ubtEvent: BaseUbtEvent? = null
            // The branches are tried in order: page, page-out, click, expose, custom. An event
            // that matches none leaves ubtEvent null, and nothing is tracked.
            if (eventClass.isAssignableFrom(PcPageEvent::class.java)) {
                event as PcPageEvent
                ubtEvent = PageViewEvent(event.categoryId, event.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(PcPageOutEvent::class.java)) {
                event as PcPageOutEvent
                ubtEvent = PageViewOutEvent(event.categoryId, event.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(PcClickEvent::class.java)) {
                event as PcClickEvent
                ubtEvent = ClickButtonEvent(event.categoryId, event.pageId, event.buttonName).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(PcExposeEvent::class.java)) {
                event as PcExposeEvent
                ubtEvent = ExposeEvent(
                    event.categoryId,
                    event.pageId,
                    event.moduleId,
                    event.contentId,
                    event.exposureTimes
                ).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(PcCustomEvent::class.java)) {
                event as PcCustomEvent
                ubtEvent = CustomUbtEvent(event.eventId, event.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    fun initView() {
        rvHighwayFee.apply {
            adapter = highwayFeeAdapter
            // Vertical list in normal (not reversed) order, using the dialog's context.
            layoutManager = LinearLayoutManager(
                this@ProductCenterHighwayFeeSelectDialog.context,
                RecyclerView.VERTICAL,
                false
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument, or one that is not a PCHitchPaxHighwayModel, reaches initData as
        // null. This runs before onViewCreated registers the state observers.
        highwayFeeViewModel.initData(arguments?.getSerializable("key_param_json") as? PCHitchPaxHighwayModel)
    }

    override fun onResume() {
        super.onResume()
        // This is reapplied on each resume, using the screen height measured for the current
        // activity as the peek height.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views must be bound before initView, initListener and the observers below, because
        // all of them touch these lateinit fields.
        ivClose = view.findViewById(R.id.ivClose)
        rvHighwayFee = view.findViewById(R.id.rvHighwayFee)
        tvPickerSure = view.findViewById(R.id.tvPickerSure)
        tvSubTitle = view.findViewById(R.id.tvSubTitle)
        tvTitle = view.findViewById(R.id.tvTitle)
        // The exposure event is sent every time the view is created, with highway_choose holding
        // the value from the model just set up in onCreate.
        val popEvent = PcExposeEventValues.USERGROWTH_WAIT_JOURNEY_HIGHWAY_POP
        popEvent.businessInfo =
            hashMapOf(
                "order_id" to (highwayFeeViewModel.ubtParams()["order_id"]
                        as? String ?: ""),
                "skucode_list" to (highwayFeeViewModel.ubtParams()["skucode_list"]
                        as? String ?: ""),
                "highway_choose" to highwayFeeViewModel.highwayChoose().toString(),
                "source" to (highwayFeeViewModel.ubtParams()["source"] as? String ?: ""),
                "isNewtcp" to (highwayFeeViewModel.ubtParams()["isNewtcp"] as? String ?: ""),
                "pop_title" to (highwayFeeViewModel.ubtParams()["pop_title"] as? String ?: ""),
            )
        trackPcEvent(popEvent, popEvent.businessInfo)
        // Touching outside the sheet does not cancel the dialog, so it closes only through the
        // close icon, confirm or a dismiss call.
        setCanceledOnTouchOutside(false)
        initView()
        initListener()
        // The title and subtitle are observed as a pair, so a change to either re-runs setTitle
        // with both.
        observeStatePair(
            highwayFeeViewModel,
            PCPaxHighwayFeeUIState::title,
            PCPaxHighwayFeeUIState::subTitle
        ) {
            setTitle(it)
        }
        // The option list and the confirm-enabled flag are delivered together to setOptions.
        observeStatePair(
            highwayFeeViewModel,
            PCPaxHighwayFeeUIState::highwayFeeOptions,
            PCPaxHighwayFeeUIState::sureEnable
        ) {
            setOptions(it)
        }
        observeState(highwayFeeViewModel, PCPaxHighwayFeeUIState::sureText) {
            setSureText(it)
        }
    }

    fun initListener() {
        // This listener covers every dismiss path, including the dismiss calls in onConfirmClick
        // and onCloseClick.
        setOnDismissListener {
            onDialogDismiss(it)
        }
        ivClose.setOnClickListener {
            onCloseClick(it)
        }
        tvPickerSure.setOnClickListener {
            onConfirmClick(it)
        }
        highwayFeeAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    companion object {
        /**
         * The params may be null. The "key_param_json" key must match the one onCreate reads, or
         * initData gets null.
         */
        fun newInstance(params: PCHitchPaxHighwayModel?): ProductCenterHighwayFeeSelectDialog =
            ProductCenterHighwayFeeSelectDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("key_param_json", params)
                }
            }
    }
}
