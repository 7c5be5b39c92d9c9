package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

internal fun fetchUnreadPair(it: DriverPaxJourney): Pair<Int, Int> =
        HitchImManager
                .getUnreadPair(it.passengerId, it.passengerJourneyGuid)
