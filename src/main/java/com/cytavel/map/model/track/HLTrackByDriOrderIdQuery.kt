/*
 * Adds an original driver order id (default empty) and passenger order ids (default null).
 */
package com.cytavel.map.model.track

/**
 * 查询车主轨迹的条件
 */
class HLTrackByDriOrderIdQuery: HLBaseTrackQuery() {
    var originPaxOrderIdList: ArrayList<String>? = null
    var originDriverOrderId: String = ""
}
