/*
 * Lists the user and map actions for the map point-selection screen as subclasses of one sealed
 * class implementing UIAction, so a `when` over them can be checked for every case. The actions
 * run from initialisation, through opening search, reverse-geocode results, map moves and pick-up
 * area (AOI) list, selection and clicks, to completing the selection with a chosen address.
 */
package com.cytavel.poi.business.map.ui.action

import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHAreaInfo
import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.vehiclemap.component.map.IVehicleMap

/**
 * 地图选点界面的用户动作
 */
sealed class HLPHPOIMapSelectUIAction: UIAction {

    /**
     * Carries the whole selection argument. Because HLPHPOIMapSelectArg does not override equals,
     * two InitActions are equal only when they hold the same arg instance.
     */
    data class InitAction(val arg: HLPHPOIMapSelectArg): HLPHPOIMapSelectUIAction()

    /**
     * 用户点击搜索
     */
    data class OpenPoiSearchAction(val selectCity: Boolean): HLPHPOIMapSelectUIAction()

    /**
     * 执行反编码成功回调
     */
    data class LocationAddressSuccessAction(val poi: IRecommendPoi): HLPHPOIMapSelectUIAction()

    /**
     * 需要移动地图到反编码地址
     */
    data class UpdateMapLocationAction(val poiAddress: HLPHPOIAddress): HLPHPOIMapSelectUIAction()

    /**
     * 地图开始移动
     */
    data class OnMapMovingAction(val movingState: IVehicleMap.MapCameraData?): HLPHPOIMapSelectUIAction()

    /**
     * 完成选点
     */
    data class CompleteSelectPoiAction(val poiAddress: HLPHPOIAddress): HLPHPOIMapSelectUIAction()

    /**
     * 地图给出的上车点区域(AOI)列表
     */
    data class AoiListUpdatedAction(val aoiList: List<HLPHAreaInfo>?): HLPHPOIMapSelectUIAction()

    /**
     * 地图选中的区域
     */
    data class AoiSelectedAction(val aoi: HLPHAreaInfo?): HLPHPOIMapSelectUIAction()

    /**
     * 用户在区域列表中点选
     */
    data class AoiItemClickAction(val aoi: HLPHAreaInfo): HLPHPOIMapSelectUIAction()
}
