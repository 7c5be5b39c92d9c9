/*
 * Jackson data holder for one audit node's status, name and description.
 */
package com.alnovel.business.repo.model.driverAudit

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AuditFailedReason(
    /**
     * 节点状态
     */
    var nodeStatus: Int = 0,
    /**
     * 节点状态名称
     */
    var nodeName: String? = "",
    /**
     * 节点派单状态详细分为
     */
    var nodeDesc: String? = "",
)
