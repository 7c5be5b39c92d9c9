/*
 * Menu entry click handler: it submits a tracking action, then the menu action, to the card's view
 * model, each carrying the bound menu state's category.
 */
package com.cytavel.hitch.business.match.temp

import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderInfoUIAction
import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchOrderInfoUIState

/**
 * @description 点击菜单处理
 */
internal class MenuStateClickHandler(
    private val card: HitchTempMatchOrderInfoCard,
    private val menuState: HitchTempMatchOrderInfoUIState.MenuState,
) : () -> Unit {
    override fun invoke() {
        HitchTempMatchOrderInfoCard.viewModelOf(card).submitAction(
            HitchTempMatchOrderInfoUIAction.MorePopupItemClickTrackAction(
                menuState.menuCategory
            )
        )

        // The tracking action is submitted first, so it goes out before the menu action.
        HitchTempMatchOrderInfoCard.viewModelOf(card).submitAction(
            HitchTempMatchOrderInfoUIAction.MenuPublicAction(
                menuState.menuCategory
            )
        )
    }
}
