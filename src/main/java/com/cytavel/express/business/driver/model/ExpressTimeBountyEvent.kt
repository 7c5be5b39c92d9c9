/*
 * Serializable event with an on-time bounty amount and a nullable status.
 */
package com.cytavel.express.business.driver.model

import java.io.Serializable

class ExpressTimeBountyEvent(
        var deliverOnTimeBounty: Int = 0,
        var deliverOnTimeBountyStatus: Int? = null
) : Serializable
