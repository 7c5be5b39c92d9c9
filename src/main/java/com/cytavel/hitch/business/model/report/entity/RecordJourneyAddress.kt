/*
 * Pairs nullable start and end positions of a journey, ignoring unknown JSON fields.
 */
package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class RecordJourneyAddress(
    var startPosition: PaxJourneyPosition?= null,
    var endPosition: PaxJourneyPosition?= null
) : Serializable
