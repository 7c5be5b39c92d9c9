package com.cytavel.bifrost.reuqest

/** The inputs of the preload decision: the current city and the platform. */
data class BifrostPreloadInputParams(val cityCode: String?, val platform: String, val systemCode: String)
