/*
 * Event carrying one route address; Jackson ignores unknown properties when reading it.
 */
package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AddressEvent(var address: HitchRouteAddress)
