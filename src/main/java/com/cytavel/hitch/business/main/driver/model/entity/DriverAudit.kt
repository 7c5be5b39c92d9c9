package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机审核状态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverAudit(var economicAuditInfo: DriverItemAudit? = null,//经济拼车审核状态
                       var hitchAuditInfo: DriverItemAudit? = null,//拼车审核状态
                       var deliverAuditInfo: DriverItemAudit? = null//代送审核状态
) : Serializable
