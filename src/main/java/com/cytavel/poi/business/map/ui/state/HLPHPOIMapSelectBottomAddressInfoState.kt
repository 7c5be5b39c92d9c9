/*
 * Describes the bottom address panel: hidden by default, with empty texts, no images and a
 * disabled confirm button.
 */
package com.cytavel.poi.business.map.ui.state

import android.graphics.drawable.Drawable

/**
 * Only confirmButtonBackground is a var, so it can change in place.
 */
data class HLPHPOIMapSelectBottomAddressInfoState(
    val visible: Boolean = false,
    val addressTipImage: Drawable? = null,
    val addressTip: CharSequence = "",
    val poiAddress: String = "",
    val dragMapTip: String = "",
    val confirmButtonEnable: Boolean = false,
    val confirmButtonText: String = "",
    var confirmButtonBackground: Drawable? = null,
    )
