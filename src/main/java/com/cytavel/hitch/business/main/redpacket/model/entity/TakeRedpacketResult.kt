/*
 * Result of taking a red packet; awardFlag stays -1 when the response omits it.
 */
package com.cytavel.hitch.business.main.redpacket.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TakeRedpacketResult(
        var awardFlag: Int? = -1 //发放结果标识
)
