/*
 * Immutable dialog state with fixed default title, subtitle and button texts, an initially empty
 * item list and buttonAshOrNot defaulting to false; updates are made through copy.
 */
package com.cytavel.hitch.business.route.passenger.dialog.ui.state

import com.cytavel.mvi.core.UIState

data class HitchCommonRoutePaxCountUIState(
        val mainTitle: String = "请选择乘车人数",
        val subTitle: String = "若有儿童同行，需记入乘车人数",
        val items: List<HitchCommonRoutePaxCountItemState> = emptyList(),
        val buttonTitle: String = "确认出行人数",
        val buttonAshOrNot: Boolean = false
) : UIState
