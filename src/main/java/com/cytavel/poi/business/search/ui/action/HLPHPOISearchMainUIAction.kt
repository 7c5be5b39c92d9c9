/*
 * Lists every user input the search main screen can send into the MVI layer, each as a UIAction
 * subtype. Objects carry no data, while data classes carry what the handler needs. Most actions
 * carry an Int position so the handler knows which entry they concern. MoveWaypointAction carries
 * both the source and target positions of a reorder.
 */
package com.cytavel.poi.business.search.ui.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

/**
 * Being sealed means a Kotlin when expression over these actions is checked for exhaustiveness, so
 * adding a subtype makes such handlers fail to compile until they cover it.
 */
sealed class HLPHPOISearchMainUIAction : UIAction {
    // init
    data class InitAction(val arg: HLPHPOISearchArg) : HLPHPOISearchMainUIAction()

    //点击城市编辑
    object ClickCityEditTextAction : HLPHPOISearchMainUIAction()

    //选择城市
    data class SelectedCityAction(val city: HLPHPOIBaseCity, val position: Int) : HLPHPOISearchMainUIAction()

    //点击POI编辑
    object ClickPoiEditTextAction : HLPHPOISearchMainUIAction()

    //点击地图选点
    data class ClickMapSelectAction(val position: Int) : HLPHPOISearchMainUIAction()

    //完成选择附近地点
    data class CompleteSelectPoiAction(
        val poiAddress: HLPHPOIAddress,
        val poiSource: Int,
        val position: Int
    ) : HLPHPOISearchMainUIAction()

    //地点输入框结束编辑
    data class PoiTextEditEndAction(val position: Int, val changed: Boolean) : HLPHPOISearchMainUIAction()

    //点击确认
    object ConfirmClickAction : HLPHPOISearchMainUIAction()

    //点击添加途经点
    data class ClickAddWaypointAction(val position: Int) : HLPHPOISearchMainUIAction()

    //删除途经点
    data class RemoveWaypointAction(val position: Int) : HLPHPOISearchMainUIAction()

    //点击输入框清除按钮
    data class ClearButtonClickedAction(val position: Int) : HLPHPOISearchMainUIAction()

    //移动途经点
    data class MoveWaypointAction(val fromPosition: Int, val toPosition: Int) : HLPHPOISearchMainUIAction()

}
