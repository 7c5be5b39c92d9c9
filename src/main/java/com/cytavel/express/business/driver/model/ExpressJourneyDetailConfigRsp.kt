package com.cytavel.express.business.driver.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressJourneyDetailConfigRsp : Serializable {

    var photoExposed: Boolean = false

    var photoRequired: Boolean = false

    var sequencePhoto: String = ""

    /**
     * Fields missing from the response keep these defaults: photos off, popUpType 1.
     */
    var popUpType: Int = 1

    /** The receiver-code tips: the help sheet of the driver's receiver-code page shows them. */
    var receiverCodeTipsQuestionInfo: ReceiverCodeTipsQuestionInfo? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ReceiverCodeTipsQuestionInfo : Serializable
}
