/*
 * Holds one selectable button's label, numeric value and a nullable chosen flag; it is
 * Serializable.
 */
package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

/**
 * 顺风车司机端--请求详情  按钮
 */
class OrderTrusteeshipDetailButton(var name: String? = null, var value: Int? = null, private var isChosen: Boolean? = null) : Serializable {
    fun isChosen(): Boolean? {
        return isChosen
    }

    fun setChosen(chosen: Boolean?) {
        isChosen = chosen
    }

    /**
     * Reads the same field as isChosen(); setChosen and setIsChosen both write it.
     */
    fun getIsChosen(): Boolean? {
        return isChosen
    }

    fun setIsChosen(value: Boolean?) {
        isChosen = value
    }
}
