/*
 * Holds a driver's audit info for each service type and a default selected audit type, -1 if not
 * given; Jackson skips unknown JSON fields, and the class is Java-serializable.
 */
package com.cytavel.hbird.business.cargo.model

import com.cytavel.hitch.business.main.driver.model.entity.DriverItemAudit
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverAudit(
        var economicAuditInfo: DriverItemAudit? = null,
        var hitchAuditInfo: DriverItemAudit? = null,
        var deliverAuditInfo: DriverItemAudit? = null,
        var deliverTwoAuditInfo: DriverItemAudit? = null,
        var deliverFourAuditInfo: DriverItemAudit? = null,
        var defaultSelectedAuditType: Int? = -1
) : Serializable
