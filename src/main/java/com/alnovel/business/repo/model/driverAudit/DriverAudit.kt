/*
 * Jackson model that groups the audit results of three services, each a nullable DriverItemAudit
 * that keeps its null default when the JSON omits it.
 */
package com.alnovel.business.repo.model.driverAudit

import com.cytavel.hitch.business.main.driver.model.entity.DriverItemAudit
import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Java serialization of this object also requires each non-null DriverItemAudit to be
 * serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverAudit(
        /**
         * 热拉货经济型审核状态
         */
        var economicAuditInfo: DriverItemAudit? = null,

        /**
         * 热拉货一单一议审核状态
         */
        var hitchAuditInfo: DriverItemAudit? = null,

        /**
         * 同城急送审核状态
         */
        var deliverAuditInfo: DriverItemAudit? = null
) : Serializable
