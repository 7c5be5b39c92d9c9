/*
 * Backs the highway-fee dialog shown to a passenger: it builds the UI state from a preloaded
 * config, tracks which fee-bearing type is selected, and rebuilds the subtitle whenever the
 * selection changes. Selection arrives through handleAction, goes to selectFeeOption, then to
 * buildSubTitle. For the notBear type, the subtitle may come from a network request. That
 * request's coroutine writes its result straight into uiState, and it is cancelled whenever
 * another type is chosen.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.passenger.HitchPaxNotBearPublishConfigRequest
import com.cytavel.hitch.business.model.passenger.HitchPaxNotBearPublishConfigResponse
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxHighwayConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxHighwayFeeUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.event.HitchPaxHighwayFeeUISingleEvent
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HighwayFeeOption
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxHighwayFeeUIState
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.math.RoundingMode
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchPaxHighwayFeeSelectViewModel(
    application: Application
) : MVIAndroidViewModel<HitchPaxHighwayFeeUIState, HitchPaxHighwayFeeUIAction, HitchPaxHighwayFeeUISingleEvent>(application) {

    // 当前选中的车费类型（0=未选择）
    var selectedBearType = 0

    /**
     * Not read or written anywhere in this class.
     */
    var storedBearType = 0

    /**
     * Cached result of the notBear config request. Only a successful response is reused. Nothing
     * here resets it, so later coordinate changes do not trigger a refetch after a success.
     */
    private var notBearResponse: HiResponse<HitchPaxNotBearPublishConfigResponse?>? = null
    /**
     * The in-flight notBear request, kept so that it can be cancelled before a new one starts or
     * when the selection moves away from notBear.
     */
    private var notBearConfigJob: Job? = null

    /**
     * Must be assigned before createInitialUiState runs; otherwise the dialog starts from an empty
     * default state.
     */
    var config: HitchPaxHighwayConfigModel? = null

    // ---- 请求 notBear 配置时使用的参数 ----
    var startLon: String? = null
    var startLat: String? = null
    var endLon: String? = null
    var endLat: String? = null
    var orderId: String? = null

    // 弹窗来源，决定埋点事件（1 设置、2 修改、3 建议）
    var source = 0

    /**
     * These values are compared against each item's bearHighWayFeeType, and 0 means no type is
     * selected.
     */
    companion object {
        const val TYPE_FULL_BEAR = 1
        const val TYPE_NOT_BEAR = 2
        const val TYPE_PARTIAL_BEAR = 3
    }

    /**
     * 同步计算 subTitle RichTextEntity。
     * fullBear/partialBear 用 bearRate/partiallyBearRate 缩放金额；
     * notBear 优先用接口返回的 notBearSubTitleRichText，其次 config 中的 notBearSubTitleRichText，再 fallback 到 notBearSubTitle。
     */
    private fun buildSubTitle(model: HitchPaxHighwayConfigModel?): RichTextEntity {
        if (model == null) return RichTextEntity()

        // Every branch except notBear cancels the pending request, so a late notBear response is
        // abandoned once another type is picked.
        val rate = when (selectedBearType) {
            TYPE_FULL_BEAR -> {
                notBearConfigJob?.cancel()
                model.bearRate
            }
            TYPE_PARTIAL_BEAR -> {
                notBearConfigJob?.cancel()
                model.partiallyBearRate
            }
            // Returns early because the notBear subtitle is not scaled by a rate.
            TYPE_NOT_BEAR -> return buildNotBearRichText(model)
            else -> {
                notBearConfigJob?.cancel()
                return RichTextEntity()
            }
        }
        return buildFeeRichText(model, rate)
    }

    /**
     * notBear 类型：默认用 config 已有的 notBearSubTitleRichText，
     * 否则用 notBearSubTitle 构建默认；已有成功的接口结果时优先用接口返回的，
     * 否则异步请求接口刷新。
     */
    private fun buildNotBearRichText(model: HitchPaxHighwayConfigModel): RichTextEntity {
        // A ready-made rich text from the config wins. Otherwise a single grey line is built, but
        // only when a positive maximum fee and a non-empty notBear subtitle both exist. Failing
        // both, an empty entity is used.
        val defaultRichText = model.notBearSubTitleRichText ?: run {
            val maxFee = model.maxHighwayFee ?: 0
            val subTip = model.notBearSubTitle
            if (maxFee > 0 && !subTip.isNullOrEmpty()) {
                RichTextEntity(
                    richTextDetailList = listOf(
                        RichTextDetail(textColor = "#879099", textFontSize = 14f, text = subTip)
                    )
                )
            } else {
                RichTextEntity()
            }
        }
        val response = notBearResponse
        // A cached success returns at once with no new request. Without one, a fresh request
        // replaces any running one, and the default is shown until the coroutine updates the
        // subtitle.
        return if (response != null && response.isSuccess) {
            response.data?.notBearSubTitleRichText ?: defaultRichText
        } else {
            notBearConfigJob?.cancel()
            notBearConfigJob = requestNotBearConfig()
            defaultRichText
        }
    }

    /**
     * 构建车费 RichTextEntity。
     * 有范围：灰色副标题 + 橙色 min元~max元
     * 无范围：灰色副标题 + 橙色 max元
     */
    private fun buildFeeRichText(model: HitchPaxHighwayConfigModel, rate: String?): RichTextEntity {
        val maxFee = model.maxHighwayFee ?: 0
        // No positive maximum fee means there is no price to show, so the subtitle stays empty.
        if (maxFee <= 0) return RichTextEntity()

        // Multiplies the fee by the rate when the rate string parses as a number. A null or
        // non-numeric rate leaves the fee unchanged. For example, fee 45 with rate "0.5" gives
        // 22.5 before formatting.
        fun scale(fee: Int): Number {
            return if (rate != null) {
                val rateVal = rate.toDoubleOrNull()
                if (rateVal != null) fee * rateVal else fee
            } else {
                fee
            }
        }

        val minFee = model.minHighwayFee ?: 0
        // A range is shown only when the minimum is positive and differs from the maximum. For
        // example, min 30 and max 80 give two scaled amounts joined by "~", while min 0 or min
        // equal to max shows only the maximum.
        val hasRange = minFee > 0 && minFee != maxFee

        return if (hasRange) {
            RichTextEntity(
                richTextDetailList = listOf(
                    RichTextDetail(
                        textColor = "#879099",
                        textFontSize = 14f,
                        text = model.subTitle ?: ""
                    ),
                    RichTextDetail(
                        textColor = "#FE5D00",
                        textFontSize = 14f,
                        text = "${scale(model.minHighwayFee ?: 0).formatMoney("#", RoundingMode.CEILING)}元~${scale(model.maxHighwayFee ?: 0).formatMoney("#", RoundingMode.CEILING)}元"
                    )
                )
            )
        } else {
            RichTextEntity(
                richTextDetailList = listOf(
                    RichTextDetail(
                        textColor = "#879099",
                        textFontSize = 14f,
                        text = model.subTitle ?: ""
                    ),
                    RichTextDetail(
                        textColor = "#FE5D00",
                        textFontSize = 14f,
                        text = "${scale(model.maxHighwayFee ?: 0).formatMoney("#", RoundingMode.CEILING)}元"
                    )
                )
            )
        }
    }

    /**
     * notBear 类型异步请求配置，成功后直接更新 uiState 中的副标题。
     */
    private fun requestNotBearConfig() = viewModelScope.launch {
        // The request body copies the coordinates and orderId as they are at launch time, so they
        // should be set before notBear can be selected.
        notBearResponse = HitchPassengerRepo.hitchPaxNotBearPublishConfig(
            HitchPaxNotBearPublishConfigRequest().apply {
                this.startLon = this@HitchPaxHighwayFeeSelectViewModel.startLon
                this.startLat = this@HitchPaxHighwayFeeSelectViewModel.startLat
                this.endLon = this@HitchPaxHighwayFeeSelectViewModel.endLon
                this.endLat = this@HitchPaxHighwayFeeSelectViewModel.endLat
                this.orderId = this@HitchPaxHighwayFeeSelectViewModel.orderId
            }
        )
        val response = notBearResponse
        // Only a successful response with non-null rich text changes the UI. If uiState is still
        // null, the result is cached but not shown.
        if (response != null && response.isSuccess) {
            response.data
                ?.notBearSubTitleRichText
                ?.let { richText ->
                    val current = uiState.value
                    if (current != null) {
                        setUiState(current.copy(subTitle = richText))
                    }
                }
        }
    }

    /**
     * 选中 item：更新 selectedBearType、各项的选中状态，并重建 subTitle RichTextEntity。
     */
    private fun selectFeeOption(option: HighwayFeeOption) {
        // Updated before the subtitle is rebuilt, because buildSubTitle branches on
        // selectedBearType.
        selectedBearType = option.bearHighWayFeeType
        // Does nothing if the state has not been created yet, though selectedBearType has already
        // changed.
        uiState.value?.let { state ->
            val options = state.highwayFeeOptionList.map { item ->
                if (item.bearHighWayFeeType == option.bearHighWayFeeType) item.copy(select = true)
                else item.copy(select = false)
            }
            // Marks selected every option whose type matches, clears the rest, and enables the
            // button. Because the subtitle is rebuilt here, choosing notBear may launch a request.
            setUiState(
                state.copy(
                    buttonAvailable = true,
                    highwayFeeOptionList = options,
                    subTitle = buildSubTitle(config)
                )
            )
        }
    }

    override fun handleAction(action: HitchPaxHighwayFeeUIAction) {
        when (action) {
            is HitchPaxHighwayFeeUIAction.SelectItemUpdate -> {
                selectFeeOption(action.item)
            }
        }
    }

    /**
     * Reads config and selectedBearType, so both must be set first. A preselected notBear type
     * starts the config request from here.
     */
    override fun createInitialUiState(): HitchPaxHighwayFeeUIState {
        val configModel = config ?: return HitchPaxHighwayFeeUIState()
        // Missing item titles fall back to fixed text, and a missing item type becomes 0. An item
        // is marked selected only when its type equals selectedBearType.
        return HitchPaxHighwayFeeUIState(
            title = configModel.mainTitle ?: "",
            subTitle = buildSubTitle(configModel),
            // isFeeTypeSelected 表示"是否已选车费类型"
            buttonAvailable = selectedBearType > 0,
            highwayFeeOptionList = configModel.highwayFeeItems?.map { item ->
                HighwayFeeOption(
                    optionTitle = item.itemMainTitle ?: "车主接单更快、全程高速更便捷",
                    optionSubTitle = item.itemSubTitle ?: "车主接单更快、全程高速更便捷",
                    optionTag = item.itemTag ?: "",
                    bearHighWayFeeType = item.bearHighWayFeeType ?: 0,
                    select = item.bearHighWayFeeType == selectedBearType
                )
            } ?: emptyList()
        )
    }
}
