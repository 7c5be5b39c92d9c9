package com.cytavel.hitch.business.map.select.ui.action

import android.graphics.drawable.BitmapDrawable
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg

sealed class HitchMapSelectUIAction : UIAction {
    data class InitAction(val arg: HLPHPOIMapSelectArg) : HitchMapSelectUIAction()

    object MapInitCompleted : HitchMapSelectUIAction()

    /** The map located poi; icon is the marker shown beside its address. */
    data class MapDidLocationSuccess(
        val poi: POIEntity,
        val isInCircle: Boolean,
        val icon: BitmapDrawable
    ) : HitchMapSelectUIAction()

    data class CircleRadiusChange(val value: Int) : HitchMapSelectUIAction()

    /** Frames the whole circle on the map. */
    object MakeCircleInCenter : HitchMapSelectUIAction()
}
