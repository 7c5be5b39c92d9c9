package com.cytavel.poi.business.search.ui.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

/**
 * Closed set of actions the search main screen accepts; because it is sealed, an exhaustive when
 * over it must handle any subtype added here.
 */
sealed class HLPHPOISearchMainUIAction : UIAction {
    // init
    data class InitAction(val arg: HLPHPOISearchArg) : HLPHPOISearchMainUIAction()

    //点击城市编辑
    object ClickCityEditTextAction : HLPHPOISearchMainUIAction()

    //选择城市
    data class SelectedCityAction(val city: HLPHPOIBaseCity) : HLPHPOISearchMainUIAction()

    //点击POI编辑
    object ClickPoiEditTextAction : HLPHPOISearchMainUIAction()

    //点击地图选点
    object ClickMapSelectAction : HLPHPOISearchMainUIAction()

    //完成选择附近地点
    data class CompleteSelectPoiAction(
        val poiAddress: HLPHPOIAddress,
        val poiSource: Int
    ) : HLPHPOISearchMainUIAction()

}
