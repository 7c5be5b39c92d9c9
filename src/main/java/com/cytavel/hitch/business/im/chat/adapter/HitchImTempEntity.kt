package com.cytavel.hitch.business.im.chat.adapter

import com.cytavel.hitch.business.im.chat.model.api.VehicleImModifyItineraryTimeEntity
import com.cytavel.imbundle.model.VehicleImQuickCardEntity


/**
 * Declared in the body, quickCard is left out of equals, hashCode, toString and copy, which use
 * only text and type.
 */
data class HitchImTempEntity(var text: String="",var type: Int = TYPE_LEFT) {

    var quickCard: VehicleImQuickCardEntity?=null

    /** For the AI assistant's blocks: whether the journey, time and common-phrase entries show. */
    var showEditJourney: Boolean = false
    var showEditTime: Boolean = false
    var showEmoji: Boolean = false

    /** For the time card entry (type 1): how far around the planned time the card may move, in minutes. */
    var timeCardMinutes: Int = 0

    /** For the journey change entry (type 4): the change it offers. */
    var itineraryEntity: VehicleImModifyItineraryTimeEntity? = null

    companion object{
        const val TYPE_LEFT = 0

        const val TYPE_RIGHT = 1

        const val TYPE_SYSTEM = 2
    }
    /**
     * 展示内容
     */
    fun getContentText():String{
       return text
    }

    /**
     * 获取消息类型常量
     */
    fun getTypeCode():Int{
        return type
    }
}
