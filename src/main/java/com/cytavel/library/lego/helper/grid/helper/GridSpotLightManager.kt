package com.cytavel.library.lego.helper.grid.helper

import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.protocol.ICard

/**
 * Starts the page's spotlight guide over one grid card. The guide and the "already started" flag
 * are shared by all grid cards, so the spotlight shows at most once.
 */
class GridSpotLightManager(private val listEntity: GridListEntity, private val card: ICard) {

    fun start() {
        getSpotLightGuide()?.showSpotlight(card, listEntity)
    }

    companion object {
        private var guide: ISpotLightGuide? = null
        private var observer = false

        fun addSpotLightGuide(guide: ISpotLightGuide) {
            this.guide = guide
        }

        fun getSpotLightGuide() = guide

        fun hasObserver() = observer

        fun setHasObserver(hasObserver: Boolean) {
            observer = hasObserver
        }

        fun hideSpotLight() {
            guide?.hideSpotlight()
        }
    }
}
