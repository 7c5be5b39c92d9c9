package com.cytavel.hitch.event

/**
 * Posted once the passenger has paid the fees of this order.
 */
class HitchPayFeesSuccessEvent(var paxOrderGuid: String)
