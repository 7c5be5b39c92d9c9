package com.cytavel.userbundle.business.medal.model.entity

/**
 * The user's place in the city's medal ranking, a decimal number as text.
 */
data class MedalRankingInfo(var rank: String = "")
