/*
 * Carries the passenger's matched orders with frequent-line flags and the index and text of a
 * prepay card, using defaults for every field.
 */
package com.cytavel.hitch.business.model.match.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerMatchOrderList(
    var hasExceedMaxFreLineLimit: Boolean = false,//	已达常用线路限制
    var hasAddedFreLine: Boolean = false,//	已添加常用线路
    var freLineIndex: Int = -1,//常用线路的index(-1表示无常用线路)
    var prePayPriorityCardIndex: Int = -1,//定点接车预付首免的index  (-1或者其他表示不显示)
    var prePayPriorityCardText: String = "",//定点接车预付首免的描述
    var list: ArrayList<PassengerMatchOrderInfo>? = arrayListOf()
)
