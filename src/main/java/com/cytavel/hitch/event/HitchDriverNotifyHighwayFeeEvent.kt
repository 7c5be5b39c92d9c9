/*
 * Carries a required, non-null passenger journey GUID string.
 */
package com.cytavel.hitch.event

class HitchDriverNotifyHighwayFeeEvent(var paxJourneyGuid: String)
