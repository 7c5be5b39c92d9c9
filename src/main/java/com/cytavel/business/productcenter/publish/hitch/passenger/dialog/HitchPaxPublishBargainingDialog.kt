/*
 * A bottom dialog where the passenger picks a bargaining price on a seek bar. It reads a
 * serialized HitchPaxBargainingModel from its arguments and passes it to the view model. It then
 * observes slices of uiState to fill the titles, the prices, the tip bubble and the seek bar. Each
 * seek-bar step is 100 price units above minPrice. Dragging updates the price text and the tip
 * locally, without going through uiState. Submitting reads uiState and sends
 * RefreshBargainingPrice through the activity-scoped dispatcher, then dismisses.
 */
package com.cytavel.business.productcenter.publish.hitch.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.cytavel.biztoolkit.money.MoneyTool
import com.cytavel.business.hitch.common.HitchCommonBaseDialog
import com.cytavel.business.productcenter.publish.hitch.passenger.dialog.model.HitchPaxBargainingModel
import com.cytavel.business.productcenter.publish.hitch.passenger.dialog.ui.action.HitchPaxPublishBargainingUIAction
import com.cytavel.business.productcenter.publish.hitch.passenger.dialog.ui.state.HitchPaxPublishBargainingUIState
import com.cytavel.business.productcenter.publish.hitch.passenger.dialog.viewmodel.HitchPaxPublishBargainingViewModel
import com.cytavel.business.productcenter.publish.hitch.passenger.pageevent.HitchPublishPaxPageEvent
import com.cytavel.business.productcenter.publish.hitch.passenger.pageevent.HitchPublishPaxPageEventDispatcher
import com.cytavel.business.productcenter.publish.hitch.passenger.view.HitchCustomerSeekBar
import com.cytavel.business.productcenter.util.TypefacesTools
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.observeStatePair
import com.cytavel.mvi.ktx.observeStateTriple
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView

/**
 * 打车顺风车-乘客版-发布-议价弹窗
 *
 */
class HitchPaxPublishBargainingDialog: HitchCommonBaseDialog() {

    companion object {
        private const val KEY_PARAM_BARGAIN_INFO = "key_param_bargain_info"
    }

    /**
     * Scoped to this dialog. It is added as a lifecycle observer on first access, which happens in
     * onViewCreated through setBargainingModel.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(HitchPaxPublishBargainingViewModel::class.java)
            .also { lifecycle.addObserver(it) }
    }

    /**
     * Scoped to the activity, so the hosting publish page shares this dispatcher instance.
     * requireActivity throws if the dialog is not attached.
     */
    private val pageEventDispatcher by lazy {
        ViewModelProviders.of(requireActivity()).get(HitchPublishPaxPageEventDispatcher::class.java)
    }

    /**
     * The last creator whose tip and thumb were applied. It is compared with != so that dragging
     * within the same band does not re-render the tip.
     */
    private var successRateCreator: HitchPaxPublishBargainingViewModel.SuccessRateStateCreator? = null

    private lateinit var tvMainTitle: TextView

    private lateinit var rtvSubTitle: RichTextView

    private lateinit var tvMaxPrice: TextView

    // 议价价格
    private lateinit var tvBargainingPrice: TextView

    private lateinit var rtvBargainingTip: RichTextView

    private lateinit var ivClose: ImageView

    private lateinit var tvOK: TextView

    private lateinit var hcsSeekBar: HitchCustomerSeekBar

    private lateinit var tvSymbol: TextView

    override fun getTheme(): Int {
        return R.style.UGHPHitchBottomSheetDialogTheme
    }

    override fun getContentViewId(): Int {
        return R.layout.ug_hp_hitch_dialog_pax_publish_bargaining
    }

    override fun onResume() {
        super.onResume()
        // Width is reset to full on every resume, before the view model is told about the resume.
        setDialogWidth(1f)
        viewModel.submitAction(HitchPaxPublishBargainingUIAction.OnResumeAction)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run first, because every lateinit view below is assigned here. Observers that
        // fire earlier would throw UninitializedPropertyAccessException.
        initView(view)
        setCanceledOnTouchOutside(true)
        setDialogBottom()
        // A missing argument, or one of another type, reaches the view model as null through the
        // safe cast.
        viewModel.setBargainingModel(arguments?.getSerializable(KEY_PARAM_BARGAIN_INFO) as? HitchPaxBargainingModel)
        // The custom typeface is applied only when a context is available.
        context?.let {
            val face = TypefacesTools.getTypeface(it)
            tvBargainingPrice.typeface = face
            tvMaxPrice.typeface = face
            tvSymbol.typeface = face
        }
        observeUIState()
        handleEvents()
        ivClose.setOnClickListener { onCloseClick() }
        tvOK.setOnClickListener { onSubmitClick() }
    }

    override fun useBottomSheet() = false

    private fun initView(view: View) {
        hcsSeekBar = view.findViewById(R.id.hcsSeekBar)
        ivClose = view.findViewById(R.id.ivClose)
        rtvBargainingTip = view.findViewById(R.id.rtvBargainingTip)
        rtvSubTitle = view.findViewById(R.id.rtvSubTitle)
        tvBargainingPrice = view.findViewById(R.id.tvBargainingPrice)
        tvMainTitle = view.findViewById(R.id.tvMainTitle)
        tvMaxPrice = view.findViewById(R.id.tvMaxPrice)
        tvOK = view.findViewById(R.id.tvOK)
        tvSymbol = view.findViewById(R.id.tvSymbol)
    }

    private fun onCloseClick() {
        viewModel.submitAction(HitchPaxPublishBargainingUIAction.CloseAction)
        dismiss()
    }

    private fun onSubmitClick() {
        viewModel.submitAction(HitchPaxPublishBargainingUIAction.SubmitAction)
        // uiState is read right after SubmitAction is submitted. If it is null, skuId 0 and price
        // 0 are sent.
        val uiState = viewModel.uiState.value
        pageEventDispatcher.sendEvent(HitchPublishPaxPageEvent.RefreshBargainingPrice(
            uiState?.skuId ?: 0,
            uiState?.bargainingPrice ?: 0))
        dismiss()
    }

    private fun observeUIState() {
        observeStateTriple(viewModel,
            HitchPaxPublishBargainingUIState::mainTitle,
            HitchPaxPublishBargainingUIState::subTitle,
            HitchPaxPublishBargainingUIState::maxPrice) { triple ->
            // 1. 主标题
            tvMainTitle.text = triple.first

            // 2. 顺风车子标题
            val richText = triple.second
            // An empty detail list leaves the subtitle showing its previous content.
            if (richText.richTextDetailList.isNotEmpty()) {
                rtvSubTitle.setRichText(richText)
            }

            // 3. 最高价
            tvMaxPrice.setText(MoneyTool.formatPrice(triple.third))
        }

        // 4. 议价价格
        observeState(viewModel, HitchPaxPublishBargainingUIState::bargainingPrice) { integer ->
            showBargainingPrice(integer)
        }

        // The listener is replaced whenever min, max or recommended price changes, so it always
        // captures the current values.
        observeStateTriple(viewModel,
            HitchPaxPublishBargainingUIState::minPrice,
            HitchPaxPublishBargainingUIState::maxPrice,
            HitchPaxPublishBargainingUIState::recommendPrice
        ) { triple ->
            setSeekBarListener(triple.first,
                triple.second,
                triple.third)
        }

        // The state-driven tip and thumb are applied here. This is separate from the local updates
        // made during a drag in updateBargainingPrice.
        observeStatePair(viewModel,
            HitchPaxPublishBargainingUIState::bargainingTip,
            HitchPaxPublishBargainingUIState::thumbDrawable) { pair -> showBargainingTip(pair) }

        // 7. 更新进度条的属性
        observeStatePair(viewModel,
            HitchPaxPublishBargainingUIState::ticks,
            HitchPaxPublishBargainingUIState::seekBarMax) { pair ->
            updateSeekBarStyle(pair)
        }
    }

    private fun showBargainingPrice(price: Int) {
        tvBargainingPrice.text = MoneyTool.formatPrice(price)
    }

    // 更新进度条
    private fun updateSeekBarStyle(pair: Pair<Array<HitchCustomerSeekBar.Tick>, Int>) {
        // 5. 进度条属性的更新
        hcsSeekBar.max = pair.second
        // max is set before progress, so the new progress is not clamped against the old max.
        val uiState = viewModel.uiState.value
        // Progress is the price offset in steps of 100, using integer division. For example, min
        // 3000 and bargaining 4250 give 12, and the remainder is dropped.
        hcsSeekBar.progress = ((uiState?.bargainingPrice ?: 0) - (uiState?.minPrice ?: 0)) / 100
        hcsSeekBar.setStyle(pair.first)
    }

    // 显示议价气泡
    private fun showBargainingTip(data: Pair<RichTextEntity, Int>) {
        rtvBargainingTip.setRichText(data.first)
        hcsSeekBar.changeThumbDrawable(data.second, 46F, 46F)
    }

    // seekbar 值改变的监听
    private fun setSeekBarListener(minPrice: Int, maxPrice: Int, recommendPrice: Int) {
        hcsSeekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, tmpProgress: Int, fromUser: Boolean) {
                if (seekBar == null) return
                // 进度不允许到达最大值
                val max = seekBar.max
                // The last step is never selectable. With max 20, progress 20 is set back to 19.
                // That assignment triggers onProgressChanged again, which then shows minPrice +
                // 1900.
                if (tmpProgress >= max) {
                    seekBar.progress = seekBar.max - 1
                    return
                }
                // The pointer triangle is hidden only when the step lands exactly on
                // recommendPrice.
                val price = minPrice + seekBar.progress * 100
                hcsSeekBar.hideTriangle(recommendPrice == price)
                updateBargainingPrice(price, seekBar.progress, seekBar.max)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == null) return
                // The view model receives the progress at which the drag began.
                viewModel.submitAction(HitchPaxPublishBargainingUIAction.StartTrackBargainingPriceAction(seekBar.progress))
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == null) return
                // The view model receives the progress at which the drag ended.
                viewModel.submitAction(HitchPaxPublishBargainingUIAction.StopTrackBargainingPriceAction(seekBar.progress))
            }
        })
    }

    private fun handleEvents() {
        // Events are subscribed with an empty handler, so emitted events are consumed without any
        // effect here.
        observeEvent(viewModel) { }
    }

    /**
     * The view model maps progress and max to a success-rate band. The tip and thumb are redrawn
     * only when that band's creator differs from the last one. The price text is updated on every
     * call.
     */
    private fun updateBargainingPrice(price: Int, progress: Int, seekMax: Int) {
        val newCreator = viewModel.getSuccessRateStateCreator(progress, seekMax)
        if (newCreator != successRateCreator) {
            successRateCreator = newCreator
            rtvBargainingTip.setRichText(newCreator.getTipText())
            hcsSeekBar.changeThumbDrawable(newCreator.getThumbResId(), 46F, 46F)
        }
        tvBargainingPrice.text = MoneyTool.formatPrice(price)
    }

}
