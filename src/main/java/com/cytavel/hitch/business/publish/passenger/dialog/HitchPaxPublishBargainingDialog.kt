/*
 * A bottom-anchored dialog lets a passenger choose a bargaining price on a seek bar between a
 * minimum and a maximum price, in steps of 100 price units. onViewCreated passes the serialized
 * bargaining model to a view model, then binds slices of its UI state (titles, price, tip, ticks,
 * range) to views. While dragging, the price is computed locally, and the tip and thumb are
 * redrawn only when the success-rate creator changes. Touch start and stop are reported to the
 * view model. Submitting sends the view model's bargaining price to an activity-scoped dispatcher
 * and dismisses.
 */
package com.cytavel.hitch.business.publish.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.express.common.ext.formatFen
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxBargainingModel
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishBargainingUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishBargainingUIState
import com.cytavel.hitch.business.publish.passenger.dialog.viewmodel.HitchPaxPublishBargainingViewModel
import com.cytavel.hitch.business.publish.passenger.pageevent.HitchPublishPaxPageEvent
import com.cytavel.hitch.business.publish.passenger.pageevent.HitchPublishPaxPageEventDispatcher
import com.cytavel.hitch.business.publish.passenger.view.HitchCustomerSeekBar
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeProperty2
import com.cytavel.mvi.ktx.observeProperty3
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView

class HitchPaxPublishBargainingDialog : HitchBaseDialog() {
    override fun getContentViewId() = R.layout.hitch_dialog_pax_publish_bargaining

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        setDialogWidth(1.0f)

        // This runs on every resume, not only the first, so the view model gets OnResumeAction
        // each time the dialog comes back to the foreground.
        viewModel.submitAction(HitchPaxPublishBargainingUIAction.OnResumeAction)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        setDialogBottom()

        // A missing argument, or one of another type, makes the safe cast yield null, and that
        // null is what setBargainingModel receives.
        viewModel.setBargainingModel(arguments?.getSerializable(bargainInfoKey) as? HitchPaxBargainingModel)
        context?.run {
            // Only the price, maximum-price and symbol text views get the default typeface. The
            // titles and tips keep their layout fonts.
            TypefacesTools.instance.getDefaultTypeface(this).also { typeface ->
                getView()?.findViewById<TextView>(R.id.tvBargainingPrice)?.typeface = typeface
                getView()?.findViewById<TextView>(R.id.tvMaxPrice)?.typeface = typeface
                getView()?.findViewById<TextView>(R.id.tvSymbol)?.typeface = typeface
            }
        }
        // Typefaces are set before the observers are registered, so text bound later already uses
        // them.
        observeUIState()
        observeSingleEvents()

        getView()?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(::onCloseClick)
        getView()?.findViewById<TextView>(R.id.tvOK)?.setOnClickListener(::onSubmitClick)
    }

    /**
     * The first access creates the view model and registers it as an observer of this dialog's
     * lifecycle. That first access is the setBargainingModel call in onViewCreated.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(HitchPaxPublishBargainingViewModel::class.java).apply {
            this@HitchPaxPublishBargainingDialog.lifecycle.addObserver(this)
        }
    }

    private fun onCloseClick(view: View) {
        viewModel.submitAction(HitchPaxPublishBargainingUIAction.CloseAction)
        // The view model is told about the close before the dialog is dismissed.
        dismiss()
    }

    private fun onSubmitClick(view: View) {
        viewModel.submitAction(HitchPaxPublishBargainingUIAction.SubmitAction)

        // The price sent comes from the view model's state, not from the locally computed drag
        // price. When the state has no value yet, 0 is sent.
        pageEventDispatcher.dispatchIntent(HitchPublishPaxPageEvent.RefreshBargainingPrice(
            bargainingPrice = viewModel.uiState.value?.bargainingPrice ?: 0
        ))
        dismiss()
    }

    private val pageEventDispatcher by lazy {
        // Scoping to the activity makes this the same dispatcher instance that other fragments of
        // that activity get.
        ViewModelProviders.of(requireActivity()).get(HitchPublishPaxPageEventDispatcher::class.java)
    }

    private fun observeUIState() {
        viewModel.run {
            // maxPrice is observed here for the title and again below for the seek bar range.
            observeProperty3(
                vm = this,
                property1 = HitchPaxPublishBargainingUIState::mainTitle,
                property2 = HitchPaxPublishBargainingUIState::subTitle,
                property3 = HitchPaxPublishBargainingUIState::maxPrice,
                callback = ::bindTitle
            )

            observeProperty(
                vm = this,
                property = HitchPaxPublishBargainingUIState::bargainingPrice,
                observer = ::bindBargainingPrice
            )

            // Each emission of this triple installs a new seek bar listener, replacing the old one
            // together with its DoubleTapCheck.
            observeProperty3(
                vm = this,
                property1 = HitchPaxPublishBargainingUIState::minPrice,
                property2 = HitchPaxPublishBargainingUIState::maxPrice,
                property3 = HitchPaxPublishBargainingUIState::recommendPrice,
                callback = ::bindBargainingState
            )

            observeProperty2(
                vm = this,
                property1 = HitchPaxPublishBargainingUIState::successRateTip,
                property2 = HitchPaxPublishBargainingUIState::thumbResource,
                callback = ::bindTip
            )

            observeProperty2(
                vm = this,
                property1 = HitchPaxPublishBargainingUIState::tickEntities,
                property2 = HitchPaxPublishBargainingUIState::maxProgress,
                callback = ::bindSeekBar
            )
        }
    }

    private fun observeSingleEvents() {
        // No single events are handled by this dialog
        observeSingleEvent(viewModel) { singleEvent ->

        }
    }

    private fun bindTitle(triple: Triple<String, RichTextEntity, Int>) {
        val mainTitle = triple.first
        val subTitle = triple.second
        val maxPrice = triple.third

        view?.findViewById<TextView>(R.id.tvMainTitle)?.text = mainTitle
        // An empty subtitle entity leaves whatever the rich text view already shows.
        if (subTitle.richTextDetailList.isNotEmpty()) {
            view?.findViewById<RichTextView>(R.id.rtvSubTitle)?.setRichText(subTitle)
        }

        view?.findViewById<TextView>(R.id.tvMaxPrice)?.text = maxPrice.formatFen()
    }

    private fun bindSeekBar(pair: Pair<Array<HitchCustomerSeekBar.Tick>, Int>) {
        val ticks = pair.first
        val maxProgress = pair.second

        // The progress is derived from state, not kept from the old bar. For example, bargaining
        // price 2500 and minimum 1000 give (2500 - 1000) / 100 = 15, and any remainder under 100
        // is dropped by integer division.
        view?.findViewById<HitchCustomerSeekBar>(R.id.hcsSeekBar)?.setMax(maxProgress)
        // One progress step corresponds to 100 price units above the minimum price
        view?.findViewById<HitchCustomerSeekBar>(R.id.hcsSeekBar)
            ?.setProgress(((viewModel.uiState.value?.bargainingPrice ?: 0) - (viewModel.uiState.value?.minPrice ?: 0)) / 100)
        view?.findViewById<HitchCustomerSeekBar>(R.id.hcsSeekBar)?.setStyle(ticks)
    }

    private fun bindTip(pair: Pair<RichTextEntity, Int>) {
        val tip = pair.first
        val thumbResource = pair.second

        view?.findViewById<RichTextView>(R.id.rtvBargainingTip)?.setRichText(tip)
        // The thumb size is passed as 46 by 46, the same values applyBargainingState uses.
        view?.findViewById<HitchCustomerSeekBar>(R.id.hcsSeekBar)?.changeThumbDrawable(thumbResource, 46f, 46f)
    }


    private fun bindBargainingState(triple: Triple<Int, Int, Int>) {
        val minPrice = triple.first
        val maxPrice = triple.second
        val recommendedPrice = triple.third

        // The range values are captured by the listener closure, so price math during a drag uses
        // the values from the latest emission.
        initSeekBarListener(minPrice, maxPrice, recommendedPrice)
    }

    private fun bindBargainingPrice(price: Int) {
        view?.findViewById<TextView>(R.id.tvBargainingPrice)?.text = price.formatFen()
    }

    /**
     * Starts as null, so the first progress change always draws the tip and thumb. After that,
     * they are redrawn only when the selected creator differs by equality.
     */
    private var lastSuccessRateCreator: HitchPaxPublishBargainingViewModel.SuccessRateStateCreator? = null
    private fun applyBargainingState(price: Int, progress: Int, maxProgress: Int) {
        // The creator is picked from the position relative to the maximum progress, not from the
        // price itself.
        val successRateCreator = viewModel.selectSuccessRateCreator(progress, maxProgress)
        val rateStateChanged = (successRateCreator != lastSuccessRateCreator)

        if (rateStateChanged) {
            lastSuccessRateCreator = successRateCreator
            view?.findViewById<RichTextView>(R.id.rtvBargainingTip)?.run {
                setRichText(successRateCreator.richTextTips)
            }

            view?.findViewById<HitchCustomerSeekBar>(R.id.hcsSeekBar)?.run {
                changeThumbDrawable(successRateCreator.thumbSource, 46f, 46f)
            }

        }

        // The price text is updated on every call, even when the tip and thumb stay the same.
        view?.findViewById<TextView>(R.id.tvBargainingPrice)?.run {
            text = price.formatFen()
        }
    }

    private fun initSeekBarListener(minPrice: Int, maxPrice: Int, recommendedPrice: Int) {
        view?.findViewById<HitchCustomerSeekBar>(R.id.hcsSeekBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private val doubleTapCheck = DoubleTapCheck()

            override fun onProgressChanged(seekBar: SeekBar?, tmpProgress: Int, fromUser: Boolean) {
                seekBar ?: return
                // A progress at or above max is pushed back to max - 1 and the callback returns.
                // The top position is never kept, and the price is recomputed when the callback
                // runs again for the corrected progress.
                if (tmpProgress >= seekBar.max) {
                    seekBar.progress = seekBar.max -1
                    return
                }
                // This uses seekBar.progress rather than tmpProgress. With minimum 1000 and
                // progress 7, the price is 1000 + 7 * 100 = 1700.
                val curPrice = minPrice + seekBar.progress * 100
                // True is passed only when the price exactly equals the recommended price, which
                // requires the recommendation to sit on a 100-unit step above the minimum.
                view?.findViewById<HitchCustomerSeekBar>(R.id.hcsSeekBar)?.hideTriangle((curPrice == recommendedPrice))

                applyBargainingState(
                    price = curPrice,
                    progress = seekBar.progress,
                    maxProgress = seekBar.max
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar ?: return
                // The view model gets the progress position where the drag began.
                viewModel.submitAction(HitchPaxPublishBargainingUIAction.StartTrackBargainingPriceAction(seekBar.progress))
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Stop events that DoubleTapCheck rejects are dropped before anything is reported,
                // so no StopTrackBargainingPriceAction is sent for them.
                if (!doubleTapCheck.isNotDoubleTap()) {
                    return
                }
                seekBar ?: return
                viewModel.submitAction(HitchPaxPublishBargainingUIAction.StopTrackBargainingPriceAction(seekBar.progress))
            }

        })
    }

    companion object {

        private const val bargainInfoKey = "key_param_bargain_info"

        /**
         * The dialog is created fresh on each call, and the whole model is passed through the
         * arguments bundle so onViewCreated can read it back.
         */
        fun show(model: HitchPaxBargainingModel, supportFragmentManager: FragmentManager) {
            model.bargainingDialogInfo.run {
                val minPrice = component1()
                val maxPrice = component2()
                val recommendedPrice = component3()

                // The dialog opens only when the minimum is positive and the recommendation is at
                // least minimum + 1 and below the maximum. For example, 1000, 1500 and 3000 open
                // it. A recommendation of 1000, one of 3000, or a minimum of 0 returns without
                // showing anything.
                if (minPrice + 1 <= recommendedPrice && recommendedPrice < maxPrice && minPrice > 0) {
                    HitchPaxPublishBargainingDialog().apply {
                        arguments = Bundle().apply {
                            putSerializable(bargainInfoKey, model)
                        }
                    }.show(supportFragmentManager)
                }
            }
        }

    }
}
