/*
 * Serializable location-report config with fast and slow Frequency pairs of nullable upload and
 * collect values, plus dispatch mode and journey flag; Jackson ignores unknown JSON fields.
 */
package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchLocationReportFrequencyConfigInfo : Serializable {
    class Frequency : Serializable {
        var upload: Int? = null
        var collect: Int? = null
    }

    var fastFrequency: Frequency? = null
    var slowFrequency: Frequency? = null
    var dispatchMode: Int? = null
    var journeyProcessing: Boolean? = null
}
