/*
 * Builds the banner area and coupon entry of the passenger publish page from incoming actions.
 * Magic banners from the DSL model come first, recommended banners follow, and any banner with
 * magicCode 1 has its texts replaced by a highway-fee tip chosen from the selected sku codes.
 * InitMagicBannerInfo and UpdateMagicBannerInfo store the sku codes (and, for Init, the tips
 * config) in fields before building, because needsBanner and buildTips read those fields rather
 * than parameters. Recommended banners are read from state, so they join the list only if
 * SetRecMagicBannerInfo ran before InitMagicBannerInfo.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.app.Application
import android.text.TextUtils
import com.cytavel.hitch.business.model.model.entity.HighwayFeeTopTipsConfig
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxBannerUIAction
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxBannerUIState
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxCouponInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxDslInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxMagicBannerInfo
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.biztoolkit.basis.obj.string.hasContent
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.math.RoundingMode

/**
 * 乘客发单页面的顶部推荐Banner&拼车优惠展示
 */
class HitchPublishPaxBannerVM(application: Application) :
    MVIAndroidViewModel<HitchPublishPaxBannerUIState, HitchPublishPaxBannerUIAction, UISingleEvent>(application) {

    /**
     * Sku code lists from selectSkuData.first and .second; determineTipKey only checks whether the
     * primary list is empty and whether the secondary one contains 7 or 8.
     */
    private var primaryCodes: List<Int> = emptyList()
    private var secondaryCodes: List<Int> = emptyList()

    /**
     * Set only by InitMagicBannerInfo; while null, buildTips returns an empty list, so a lone
     * code-1 banner stays hidden.
     */
    private var tipsConfig: HighwayFeeTopTipsConfig? = null

    override fun createInitialUiState(): HitchPublishPaxBannerUIState {
        return HitchPublishPaxBannerUIState()
    }

    // Public: the page hands actions in directly, handled at once on its thread.
    public override fun handleAction(action: HitchPublishPaxBannerUIAction) {
        when (action) {
            is HitchPublishPaxBannerUIAction.InitMagicBannerInfo -> {
                primaryCodes = action.selectSkuData.first
                secondaryCodes = action.selectSkuData.second
                tipsConfig = action.mHighwayFeeTopTipsConfigData

                // The fields above are already updated even when this returns early without state.
                val state = uiState.value ?: return

                // A source counts only when its banner list is non-null and non-empty; if neither
                // does, the default banner info is used.
                val magicBannerIsValid = action.dslDataModel?.magicBanners.isNullOrEmpty().not()
                val recMagicBannerIsValid = state.recMagicBannerInfo.magicBanners.isNullOrEmpty().not()

                setUiState(state.copy(
                    magicBannerInfo = if (magicBannerIsValid || recMagicBannerIsValid) {
                        // Order matters: DSL banners first, then recommended ones, and needsBanner
                        // inspects the last entry.
                        val bannerDataList = arrayListOf<HitchPublishPaxDslInfo>()

                        val magicBannerInfo = action.dslDataModel?.magicBanners
                        if (magicBannerInfo.isNullOrEmpty().not()) {
                            magicBannerInfo?.forEach {
                                bannerDataList.add(HitchPublishPaxDslInfo(
                                    dslUrl = it.dslUrl ?: "",
                                    magicCode = it.magicCode ?: 0,
                                    imgs = it.dslInfo?.get("imgs") as? List<String> ?: emptyList(),
                                    texts = it.dslInfo?.get("texts") as? List<String> ?: emptyList(),
                                    url = it.dslInfo?.get("url") as? String ?: ""
                                ))
                            }
                        }

                        // Recommended entries carry no url, so they keep the
                        // HitchPublishPaxDslInfo default for it.
                        state.recMagicBannerInfo.magicBanners?.forEach {
                            bannerDataList.add(HitchPublishPaxDslInfo(
                                dslUrl = it.dslUrl ?: "",
                                magicCode = it.magicCode ?: 0,
                                imgs = it.dslInfo?.get("imgs") as? List<String> ?: emptyList(),
                                texts = it.dslInfo?.get("texts") as? List<String> ?: emptyList()
                            ))
                        }

                        val hasBanner = needsBanner(bannerDataList)
                        // bgColor prefers the DSL model, then the recommended info, then an empty
                        // string.
                        HitchPublishPaxMagicBannerInfo(
                            showed = hasBanner,
                            magicBanners = bannerDataList.map {
                                // The tip list may be empty, which leaves a code-1 banner with no
                                // texts.
                                it.copy(texts = if (it.magicCode == 1) buildTips() else it.texts)
                            },
                            bgColor = action.dslDataModel?.bgColor ?: state.recMagicBannerInfo.bgColor ?: ""
                        )
                    } else {
                        HitchPublishPaxMagicBannerInfo()
                    }
                ))
            }
            is HitchPublishPaxBannerUIAction.InitCouponInfo -> {
                val state = uiState.value ?: return

                // A null DTO, or any of the four required fields without content, yields the
                // default coupon info.
                val couponInfo = action.recommendCouponDTO?.let {
                    if (
                        it.goodsText.hasContent() &&
                        it.jumpUrl.hasContent() &&
                        it.salePrice.hasContent() &&
                        it.decreasePrice.hasContent()
                    ) {
                        // Placeholders "{price}" and "{reduce}" are replaced by salePrice and
                        // decreasePrice parsed as Int (0 if unparseable), formatted with pattern
                        // "#.#" rounding up; the button falls back to "抢购" and the jump url gets
                        // from=sfc_co appended.
                        HitchPublishPaxCouponInfo(
                            detail = RichTextEntity(
                                richTextDetailList = listOf(
                                    RichTextDetail(
                                        text = it.goodsText!!.replace("{price}", it.salePrice.toIntOrDefault(0).formatMoney("#.#", RoundingMode.UP)).replace("{reduce}", it.decreasePrice.toIntOrDefault(0).formatMoney("#.#", RoundingMode.UP)),
                                        textFontSize = 12f,
                                        textColor = "#E64500"
                                    )
                                )
                            ),
                            buttonText = if (TextUtils.isEmpty(it.buttonName).not()) it.buttonName!! else "抢购",
                            clickUrl = it.jumpUrl!!.appendQueryParams(listOf("from" to "sfc_co")),
                            showed = true
                        )
                    } else HitchPublishPaxCouponInfo()
                } ?: HitchPublishPaxCouponInfo()
                setUiState(state.copy(couponInfo = couponInfo))
            }
            is HitchPublishPaxBannerUIAction.SetRecMagicBannerInfo -> {
                // Without a current state nothing is stored, so the recommended banners are lost.
                setUiState(uiState.value?.copy(recMagicBannerInfo = action.recMagicBannerInfo) ?: return)
            }
            is HitchPublishPaxBannerUIAction.UpdateMagicBannerInfo -> {
                // Only the sku codes change here; tipsConfig keeps the value from the last
                // InitMagicBannerInfo.
                primaryCodes = action.selectSkuData.first
                secondaryCodes = action.selectSkuData.second
                uiState.value?.let { state ->
                    val magicBannerInfo = state.magicBannerInfo
                    // Visibility and texts are recomputed from banners already in state, with the
                    // new codes.
                    val hasBanner = needsBanner(state.magicBannerInfo.magicBanners)
                    val magicBanners = state.magicBannerInfo.magicBanners.map {
                        it.copy(texts = if (it.magicCode == 1) buildTips() else it.texts)
                    }
                    setUiState(state.copy(magicBannerInfo = magicBannerInfo.copy(showed = hasBanner, magicBanners = magicBanners)))
                }
            }
            else -> {}
        }
    }

    /**
     * False for an empty list; true if there are two or more banners, or the last code is not 1,
     * or a tip exists. Example: a single code-1 banner with primary [3], secondary [] gives key
     * "1", and with no config item of sceneType "1" the banner is hidden.
     */
    private fun needsBanner(magicBanners: List<HitchPublishPaxDslInfo>): Boolean {
        return magicBanners.isNotEmpty() && (magicBanners.size != 1 || magicBanners.last().magicCode != 1 || buildTips().isEmpty().not())
    }

    /**
     * Returns at most one string: the first config item whose sceneType matches the key, with "%s"
     * replaced by minEffectiveHighwayFee or "0" when that is null.
     */
    private fun buildTips(): MutableList<String> {
        val list = mutableListOf<String>()
        val tipKey = determineTipKey()
        val tipsText = tipsConfig?.tipsItems?.find { it.sceneType == tipKey }?.text
        if (!tipsText.isNullOrEmpty()) {
            val value = tipsConfig?.minEffectiveHighwayFee ?: "0"
            list.add(tipsText.replace("%s", value))
        }
        return list
    }

    // Scene type of the tip that matches the selected sku codes
    private fun determineTipKey(): String {
        // The first matching branch wins: primary [2] with secondary [7, 8] gives "3", because 7
        // is checked before 8; both empty, or secondary holding neither 7 nor 8 with a non-empty
        // primary, gives "0".
        val hasPrimary = primaryCodes.isNotEmpty()
        return when {
            hasPrimary && secondaryCodes.isEmpty() -> "1"
            primaryCodes.isEmpty() && secondaryCodes.contains(7) -> "2"
            primaryCodes.isNotEmpty() && secondaryCodes.contains(7) -> "3"
            primaryCodes.isEmpty() && secondaryCodes.contains(8) -> "4"
            primaryCodes.isNotEmpty() && secondaryCodes.contains(8) -> "5"
            else -> "0"
        }
    }

}
