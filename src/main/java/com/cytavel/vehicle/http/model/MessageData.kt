/*
 * Serializable page payload: a page key with its list of page messages.
 */
package com.cytavel.vehicle.http.model

import java.io.Serializable

data class MessageData(
                       var pageKey: String = "",
                       var msgList: ArrayList<PageMessageData> = arrayListOf()
) : Serializable
