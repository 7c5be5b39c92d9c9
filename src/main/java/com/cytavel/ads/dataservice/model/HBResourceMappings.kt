package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * The third-party resources of a source, by creative id: each creative's partner ids
 * (thirdPartnerAppId, thirdPartnerAdUnitId...).
 */
class HBResourceMappings : HashMap<String, HashMap<String, String>>(), Serializable
