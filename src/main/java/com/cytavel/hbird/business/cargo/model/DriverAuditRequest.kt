/*
 * Request model with no fields, bound by its ActionValue to the action
 * "deliver.driver.auditStatusFinal"; unknown JSON fields are ignored.
 */
package com.cytavel.hbird.business.cargo.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("deliver.driver.auditStatusFinal")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverAuditRequest : HitchApiModel()
