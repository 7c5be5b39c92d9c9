/*
 * Defines every map-card action of the passenger publish screen: initial setup, address edits,
 * sheet peek height, route distance, zooming and taps on the start or end marker. Subtypes with a
 * payload are data classes and compare by value, while the ones without a payload are singleton
 * objects that handlers can match with is or ==.
 */
package com.cytavel.hitch.business.publish.passenger.ui.action

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.mvi.core.UIAction

sealed class HitchPublishPaxMapUIAction : UIAction {

    /**
     * pubSource is nullable, so this action may carry no source at all.
     */
    data class MapCardInitPubSource(val pubSource: String?) : HitchPublishPaxMapUIAction() {
        override fun toString(): String {
            return "MapCardInitPubSource(pubSource=$pubSource)"
        }
    }

    /**
     * Sets both ends at once, while StartAddrModify and EndAddrModify each replace only one end.
     */
    data class MapCardInitAddInfo(val startAddr: HitchRouteAddress, val endAddr: HitchRouteAddress) : HitchPublishPaxMapUIAction() {
        override fun toString(): String {
            return "MapCardInitAddInfo(startAddr=$startAddr, endAddr=$endAddr)"
        }
    }

    data class RefreshPeekHeight(val peekHeight: Int) : HitchPublishPaxMapUIAction() {
        override fun toString(): String {
            return "RefreshPeekHeight(peekHeight=$peekHeight)"
        }
    }

    /**
     * With no payload this is a singleton object; it is not a data object, so its toString keeps
     * the default Any form.
     */
    object ZoomIntoRoute : HitchPublishPaxMapUIAction()

    data class StartAddrModify(val addr: HitchRouteAddress) : HitchPublishPaxMapUIAction() {
        override fun toString(): String {
            return "StartAddrModify(addr=$addr)"
        }
    }

    data class EndAddrModify(val addr: HitchRouteAddress) : HitchPublishPaxMapUIAction() {
        override fun toString(): String {
            return "EndAddrModify(addr=$addr)"
        }
    }

    /**
     * distance is a plain Int; nothing here fixes its unit or range.
     */
    data class DistanceUpdate(val distance: Int) : HitchPublishPaxMapUIAction() {
        override fun toString(): String {
            return "DistanceUpdate(distance=$distance)"
        }
    }


    /**
     * Tap actions carry no address and only tell which end of the route was tapped.
     */
    object ClickMapStartAddr : HitchPublishPaxMapUIAction()
    object ClickMapEndAddr : HitchPublishPaxMapUIAction()

}
