package com.cytavel.hitch.event

/**
 * Posted when the passenger journey paxJourneyGuid was changed, so its AI recommendations are
 * read again.
 */
class HitchAIRecommentRefreshEvent(val paxJourneyGuid: String)
