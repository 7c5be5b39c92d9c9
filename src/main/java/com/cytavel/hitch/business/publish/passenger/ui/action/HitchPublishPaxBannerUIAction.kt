/*
 * Defines every banner action the passenger publish screen can send, each a UIAction that holds
 * its payload in immutable data-class fields. Because the hierarchy is sealed, a when expression
 * over it can be exhaustive without an else branch.
 */
package com.cytavel.hitch.business.publish.passenger.ui.action

import com.cytavel.hitch.business.model.model.entity.HighwayFeeTopTipsConfig
import com.cytavel.hitch.business.model.model.entity.RecommendCouponDTO
import com.cytavel.mvi.core.UIAction
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo

sealed class HitchPublishPaxBannerUIAction : UIAction {

    /**
     * The coupon is nullable, so any handler of this action must cope with no recommended coupon.
     */
    data class InitCouponInfo(val recommendCouponDTO: RecommendCouponDTO?): HitchPublishPaxBannerUIAction() {
        override fun toString(): String {
            return "InitCouponInfo(recommendCouponDTO=$recommendCouponDTO)"
        }
    }

    /**
     * The banner model and highway-fee config may be null, but selectSkuData is always required.
     */
    data class InitMagicBannerInfo(val dslDataModel: MagicBannerInfo?,
                                   val selectSkuData: Pair<List<Int>, List<Int>>,
                                   val mHighwayFeeTopTipsConfigData: HighwayFeeTopTipsConfig?): HitchPublishPaxBannerUIAction() {
        override fun toString(): String {
            return "InitMagicBannerInfo(dslDataModel=$dslDataModel, selectSkuData=$selectSkuData, " +
                    "mHighwayFeeTopTipsConfigData=$mHighwayFeeTopTipsConfigData)"
        }
    }

    /**
     * Carries only the selection pair, so it changes the selection without resupplying the banner
     * model or config.
     */
    data class UpdateMagicBannerInfo(val selectSkuData: Pair<List<Int>, List<Int>>): HitchPublishPaxBannerUIAction() {
        override fun toString(): String {
            return "UpdateMagicBannerInfo(selectSkuData=$selectSkuData)"
        }
    }

    /**
     * Unlike InitMagicBannerInfo, this banner model is non-null.
     */
    data class SetRecMagicBannerInfo(val recMagicBannerInfo: MagicBannerInfo): HitchPublishPaxBannerUIAction() {
        override fun toString(): String {
            return "SetRecMagicBannerInfo(recMagicBannerInfo=$recMagicBannerInfo)"
        }
    }



}
