/*
 * Groups three optional time settings in one Serializable object; each stays null until assigned,
 * so readers must null-check every one.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchCommonTimeConfig : Serializable {
    var disablePublishJourneyTimeConfig: DisablePublishJourneyTimeConfig? = null
    var morningRushTimeConfig: MorningRushTimeConfig? = null
    var timeComponentConfig: TimeComponentConfig? = null

}
