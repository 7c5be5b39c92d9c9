package com.cytavel.library.lego.helper.grid.helper

import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.protocol.ICard

/**
 * What the page hands the grid cards (Lego.addSpotLightGuide) to spotlight one of their items:
 * it decides whether the spotlight shows, and shows and hides it.
 */
interface ISpotLightGuide {

    /** Whether the spotlight should show for the grid's data now, and why. */
    fun checkSpotlight(position: Int, entity: GridListEntity?): Pair<Boolean, String>?

    fun showSpotlight(card: ICard, entity: GridListEntity)

    fun hideSpotlight()
}
