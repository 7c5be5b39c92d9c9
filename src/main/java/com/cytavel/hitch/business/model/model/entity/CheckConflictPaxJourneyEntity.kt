/*
 * Carries a list of conflicting journey time spans and an interval.
 */
package com.cytavel.hitch.business.model.model.entity

import java.util.ArrayList

data class CheckConflictPaxJourneyEntity(
    var conflictPaxJourneyList: ArrayList<ConflictPaxJourney> = arrayListOf(),
    var interval: Int = 0
)
