/*
 * Turns page refreshes and clause taps into UI state and one-off events for the highway-fee tips
 * clause. On a refresh, handlePageRefresh finds the repository's selected SKU in the price result.
 * If the page config has highway fee text, it copies that text and a has-highway-fee flag into the
 * state; otherwise it only clears the flag. A tap sends the configured highway description as a
 * single event and logs a click in either case. The repository is read on each action, so its
 * selected SKU and config should be set before actions arrive.
 */
package com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause.viewmodel

import android.app.Application
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause.ubt.SpecialPriceTipsClauseUbt
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause.ui.action.TipsClauseUIAction
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause.ui.event.TipsClauseUISingleEvent
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause.ui.state.TipsClauseUIState
import com.cytavel.business.productcenter.publish.intercity.ticketse.repo.IPublishPageRepo
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class SpecialPriceTipsClauseVM(
    private val application: Application,
    private val mPageRepo: IPublishPageRepo
) : MVIAndroidViewModel<TipsClauseUIState, TipsClauseUIAction, TipsClauseUISingleEvent>(application) {

    private val mUbt: SpecialPriceTipsClauseUbt by lazy { SpecialPriceTipsClauseUbt() }

    override fun initState(): TipsClauseUIState {
        return TipsClauseUIState()
    }

    override fun handleAction(action: TipsClauseUIAction) {
        when (action) {
            is TipsClauseUIAction.OnPageRefreshAction -> {
                handlePageRefresh(action)
            }
            is TipsClauseUIAction.OnClickTipsClauseAction -> {
                handleClickTipsClause()
            }
            else -> {

            }
        }
    }

    private fun handlePageRefresh(action: TipsClauseUIAction.OnPageRefreshAction) {
        // Flattens the SKUs of every valuate price, treating null lists as empty, and takes the
        // first whose code equals the selected one; a null result or no match leaves currentSku
        // null.
        val currentSku = action.priceResult?.valuatePrices
            ?.flatMap { it.skus ?: emptyList() }
            ?.find { it.skuCode == mPageRepo.getSelectedSkuCode() }

        if (currentSku != null) {
            // 1. SKU新增判断是否有过路费起步价  高速拼网约车卡片
            val currentSKUSupportHWF =
                (currentSku.maxHighwayFee ?: 0) > 0 || (currentSku.minHighwayFee ?: 0) > 0

            // 2. 页面配置，判断是否有过路费起步价 和 条款内容   高速拼网约车卡片
            val currentPriceResultHWFText = mPageRepo.getPublishConfigSeResult()
                ?.cheapPoolPopUpWindowConfig?.highwayFeeText

            if (currentPriceResultHWFText != null) {
                val currentUIState = uiState.value
                if (currentUIState != null) {
                    refreshUIState(
                        currentUIState.copy(
                            highwayFeeText = currentPriceResultHWFText,
                            isSubHighWayStarFee = currentSKUSupportHWF
                        )
                    )
                    return
                }
            }
        }

        // Reached when no SKU matches, no fee text is configured or the state was null;
        // highwayFeeText keeps its earlier value and only the flag is reset.
        val currentUIState = uiState.value ?: return
        refreshUIState(
            currentUIState.copy(
                isSubHighWayStarFee = false
            )
        )
    }

    private fun handleClickTipsClause() {
        // With no configured description no event is sent, but the click is still tracked below.
        mPageRepo.getPublishConfigSeResult()?.cheapPoolPopUpWindowConfig?.highWayDesc?.let {
            submitSingleEvent(
                TipsClauseUISingleEvent.OnClickTipsClauseEvent(
                    it
                )
            )
        }
        mUbt.trackHighwayNoticeClickEvent(mPageRepo.getSource(), mPageRepo.getPageId())
    }
}
