/*
 * Backs the passenger bargaining dialog, where a seek bar picks an offer price between a minimum
 * and a maximum taken from the dialog's DickerInfo. The initial UI state comes from whatever
 * bargainingModel holds when createInitialUiState runs, so setBargainingModel only shapes that
 * state if it is called first. Seek bar steps map to prices as minPrice plus 100 per step, and the
 * step's share of maxProgress picks one of three success-rate tiers that supply the tip text and
 * the thumb image. User actions update the state on drag release and send click or exposure
 * tracking events, with drag values gathered in a shared parameter map.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.viewmodel

import android.app.Application
import android.graphics.RectF
import com.cytavel.express.common.ext.formatFen
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.DickerInfo
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxBargainingModel
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishBargainingUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishBargainingUIAction.CloseAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishBargainingUIAction.OnResumeAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishBargainingUIAction.StartTrackBargainingPriceAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishBargainingUIAction.StopTrackBargainingPriceAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishBargainingUIAction.SubmitAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.event.HitchPaxPublishBargainingUISingleEvent
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishBargainingUIState
import com.cytavel.hitch.business.publish.passenger.view.HitchCustomerSeekBar
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.dp2px
import com.cytavel.vehicle.sp2px

class HitchPaxPublishBargainingViewModel(application: Application)
    : MVIAndroidViewModel<HitchPaxPublishBargainingUIState, HitchPaxPublishBargainingUIAction, HitchPaxPublishBargainingUISingleEvent>(application) {

    /**
     * Starts as a placeholder built from an empty DickerInfo and a zero price; it is replaced only
     * by a non-null model passed to setBargainingModel.
     */
    private var bargainingModel: HitchPaxBargainingModel = HitchPaxBargainingModel(DickerInfo(), 0)

    /**
     * Shared across actions: the start of a drag writes beforeValue and its release adds
     * currentValue and bargainMax, so each release event carries the values of the latest drag.
     * Entries are overwritten and never removed.
     */
    private val ubtParams = HashMap<String, String>()

    override fun createInitialUiState(): HitchPaxPublishBargainingUIState {
        return buildInitialUiState()
    }


    /**
     * Runs on drag release: it recomputes the price from the released progress and swaps in the
     * matching tip and thumb, copying every other field from the current state.
     */
    private fun HitchPaxPublishBargainingUIState.handleStopTrackBargainingPrice(action: StopTrackBargainingPriceAction) {

        val value = computeValue(minPrice = minPrice, progress = action.progress)
        val successRateCreator = selectSuccessRateCreator(currentProgress = action.progress, maxProgress = maxProgress)

        val newState = copy(
            bargainingPrice = value,
            successRateTip = successRateCreator.richTextTips,
            thumbResource = successRateCreator.thumbSource
        )

        setUiState(newState)
    }

    // One seek bar step equals 100 price units
    private fun computeValue(
        minPrice: Int,
        progress: Int,
    ): Int {
        return minPrice + progress * 100
    }


    /**
     * Picks the tier from the fraction currentProgress / maxProgress, with a zero or negative
     * maxProgress treated as 1 so the division cannot be by zero. For example, with maxProgress 6,
     * progress 5 gives 0.83 (high), 3 gives 0.5 (middle) and 1 gives 0.17 (low).
     */
    fun selectSuccessRateCreator(currentProgress: Int, maxProgress: Int): SuccessRateStateCreator {
        val progress = currentProgress.toFloat() / maxProgress.coerceAtLeast(1)
        return when {
            progress >= 2F / 3 -> SuccessRateStateCreator.RateHigh
            progress >= 1F / 3 -> SuccessRateStateCreator.RateMiddle
            else -> SuccessRateStateCreator.RateLow
        }
    }

    private fun buildInitialUiState(): HitchPaxPublishBargainingUIState {

        val dickerInfo = bargainingModel.bargainingDialogInfo

        // A positive price already in the model wins over the recommended price, so a dialog
        // reopened with a previous offer starts at that offer.
        val currentPrice =
            if (bargainingModel.bargainingPrice > 0) bargainingModel.bargainingPrice else dickerInfo.recommendPrice

        // Integer division drops any remainder, so a range that is not a multiple of 100 loses its
        // last partial step: min 1000 and max 2550 give 15 steps, whose top price is 2500.
        val seekBarMaxProgress = (dickerInfo.maxPrice - dickerInfo.minPrice) / 100

        // Uses the same 100-per-step scale as computeValue, so progress n maps back to minPrice +
        // n * 100.
        val initialProgress = (currentPrice - dickerInfo.minPrice) / 100
        val successRateCreator =
            selectSuccessRateCreator(currentProgress = initialProgress, maxProgress = seekBarMaxProgress)

        // The recommended price's position in the range as a fraction, used for the middle tick.
        // coerceAtLeast binds only to the integer range, which keeps the divisor at 1 or more.
        // Example: min 1000, recommended 1500 and max 3000 give 500 / 2000 = 0.25.
        val isSmallRequirementMaxPrice =
            (dickerInfo.recommendPrice - dickerInfo.minPrice * 1.0F) / (dickerInfo.maxPrice - dickerInfo.minPrice)
                .coerceAtLeast(1)


        // Three labels sit at the start, at the recommended fraction and at the end of the bar.
        // Only the middle one has a marker rect and a triangle, and its label is marked as
        // recommended.
        val ticks = arrayOf(
            HitchCustomerSeekBar.Tick(
                rect = null,
                scale = 0f, hasTriangle = false, dickerInfo.minPrice.formatFen() + "元",
                textSize = 12f.sp2px
            ),
            HitchCustomerSeekBar.Tick(
                rect = RectF(0F, 0F, 2f.dp2px, 11f.dp2px), scale = isSmallRequirementMaxPrice,
                hasTriangle = true, dickerInfo.recommendPrice.formatFen() + "元(推荐)",
                textSize = 12f.sp2px
            ),
            HitchCustomerSeekBar.Tick(
                rect = null,
                scale = 1f, hasTriangle = false, dickerInfo.maxPrice.formatFen() + "元",
                textSize = 12f.sp2px
            )
        )

        return HitchPaxPublishBargainingUIState(
            mainTitle = dickerInfo.alertMainTitle,
            subTitle = dickerInfo.alertSubTitle,
            maxPrice = dickerInfo.maxPrice,
            recommendPrice = dickerInfo.recommendPrice,
            minPrice = dickerInfo.minPrice,
            bargainingPrice = currentPrice,
            successRateTip = successRateCreator.richTextTips,
            thumbResource = successRateCreator.thumbSource,
            maxProgress = seekBarMaxProgress,
            tickEntities = ticks
        )

    }


    /**
     * The state's price is read through a nullable reference, so a missing state gives the string
     * "null" for currentValue. The bounds come from the model rather than the state.
     */
    private fun buildSubmitParams(): HashMap<String, String> {
        return hashMapOf(
            "currentValue" to uiState.value?.bargainingPrice.toString(),
            "bargainMax" to bargainingModel.bargainingDialogInfo.maxPrice.toString(),
            "bargainSug" to bargainingModel.bargainingDialogInfo.recommendPrice.toString(),
            "bargainMin" to bargainingModel.bargainingDialogInfo.minPrice.toString()
        )
    }

    /**
     * A null model is ignored, which keeps the previous model, or the placeholder, in place.
     */
    fun setBargainingModel(model: HitchPaxBargainingModel?) {
        if (model == null) return
        bargainingModel = model
    }


    override fun handleAction(action: HitchPaxPublishBargainingUIAction) {
        when (action) {
            is StartTrackBargainingPriceAction -> {
                // Only records where the drag started. Nothing is logged and the state is
                // unchanged until the drag is released.
                val lastUIState = uiState.value ?: return
                val value = computeValue(minPrice = lastUIState.minPrice, progress = action.progress)
                ubtParams["beforeValue"] = value.toString()

            }
            is StopTrackBargainingPriceAction -> {

                // The state is updated before the tracking below, and the tracked price is
                // recomputed from the same progress, so it matches the displayed price.
                uiState.value?.handleStopTrackBargainingPrice(action)

                val lastUIState = uiState.value ?: return
                val value = computeValue(minPrice = lastUIState.minPrice, progress = action.progress)
                ubtParams["currentValue"] = value.toString()
                ubtParams["bargainMax"] = uiState.value?.maxPrice.toString()
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SLIP_FLOAT_PAX_BARGAINING, ubtParams)
            }

            // These three actions only send tracking events and leave the UI state unchanged.
            CloseAction -> HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CLOSE_FLOAT_PAX_BARGAINING)
            SubmitAction -> HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_CONFIRM_FLOAT_PAX_BARGAINING, buildSubmitParams())
            OnResumeAction -> HitchUbt.trackExpose(HitchExposeUbtLogValues.PAGE_HITCH_PAX_PUBLISH_BARGAINING_DIALOG)
        }
    }

    // region : SUCCESSRATESTATE CREATOR
    sealed class SuccessRateStateCreator {

        /**
         * Each tier builds its tip and thumb lazily, once per object, and shares the result with
         * every state that uses it. Each tip is a grey prefix segment followed by a colored tier
         * word at the same 12F size.
         */
        abstract val richTextTips: RichTextEntity
        abstract val thumbSource: Int


        object RateHigh : SuccessRateStateCreator() {

            /**
             * Green tip text goes with the high tier, reached when progress is at least two thirds
             * of the bar.
             */
            override val thumbSource: Int by lazy { R.drawable.hitch_publish_bargain_alert_high_success_rate_face }
            override val richTextTips: RichTextEntity by lazy {
                RichTextEntity(
                    richTextDetailList = listOf(
                        RichTextDetail(text = "预估", textColor = "#879099", textFontSize = 12F),
                        RichTextDetail(text = "还价成功率高", textColor = "#00A393", textFontSize = 12F),
                    )
                )
            }
        }

        object RateMiddle : SuccessRateStateCreator() {

            /**
             * Orange tip text goes with the middle tier, used from one third up to, but not
             * including, two thirds of the bar.
             */
            override val thumbSource: Int by lazy { R.drawable.hitch_publish_bargain_alert_mid_success_rate_face }
            override val richTextTips: RichTextEntity by lazy {
                RichTextEntity(
                    richTextDetailList = listOf(
                        RichTextDetail(text = "预估", textColor = "#879099", textFontSize = 12F),
                        RichTextDetail(text = "还价成功率中", textColor = "#E68A00", textFontSize = 12F),
                    )
                )
            }
        }

        object RateLow : SuccessRateStateCreator() {

            /**
             * Red-orange tip text goes with the low tier, used below one third of the bar. It is
             * also used when progress is zero or negative.
             */
            override val thumbSource: Int by lazy { R.drawable.hitch_publish_bargain_alert_low_success_rate_face }
            override val richTextTips: RichTextEntity by lazy {
                RichTextEntity(
                    richTextDetailList = listOf(
                        RichTextDetail(text = "预估", textColor = "#879099", textFontSize = 12F),
                        RichTextDetail(text = "还价成功率低", textColor = "#FE5D00", textFontSize = 12F),
                    )
                )
            }
        }

    }
    // endregion: SUCCESSRATESTATE CREATOR
}
