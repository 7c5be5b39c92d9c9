/*
 * Serializable data class for one node's status, name and description; Jackson skips unknown JSON
 * properties when reading it.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AuditFailedReason(
        // 节点状态
    var nodeStatus: Int = 0,
    // 节点名称
    var nodeName: String? = "",
        //审核未通过描述
        var nodeDesc: String? = "") : Serializable {
}
