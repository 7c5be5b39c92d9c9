/*
 * A typed list lets Jackson read a JSON array into journey records.
 */
package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RecordJourneyInfoList : ArrayList<RecordJourneyInfo>()
