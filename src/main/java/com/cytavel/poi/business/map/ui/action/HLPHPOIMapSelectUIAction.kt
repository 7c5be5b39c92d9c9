package com.cytavel.poi.business.map.ui.action

import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

/**
 * 地图选点界面的用户动作
 */
sealed class HLPHPOIMapSelectUIAction: UIAction {

    /**
     * Carries the whole selection argument. HLPHPOIMapSelectArg is not a data class, so two
     * InitActions are equal only when they hold the very same arg instance, not matching field
     * values.
     */
    data class InitAction(val arg: HLPHPOIMapSelectArg): HLPHPOIMapSelectUIAction()

    /**
     * 用户点击搜索
     */
    data class OpenPoiSearchAction(val selectCity: Boolean): HLPHPOIMapSelectUIAction()

    /**
     * 执行反编码成功回调
     */
    data class LocationAddressSuccessAction(val poiEntity: POIEntity): HLPHPOIMapSelectUIAction()

    /**
     * 需要移动地图到反编码地址
     */
    data class UpdateMapLocationAction(val poiAddress: HLPHPOIAddress): HLPHPOIMapSelectUIAction()

    /**
     * 地图开始移动
     */
    object OnMapMovingAction: HLPHPOIMapSelectUIAction()

    /**
     * 完成选点
     */
    data class CompleteSelectPoiAction(val poiAddress: HLPHPOIAddress): HLPHPOIMapSelectUIAction()
}
