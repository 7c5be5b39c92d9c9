/*
 * Carries a required, non-null BlamePushInfo in the field sponsorInfo.
 */
package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.complain.model.entity.BlamePushInfo

class OrderSponsorBlameTcpEvent(var sponsorInfo: BlamePushInfo)
