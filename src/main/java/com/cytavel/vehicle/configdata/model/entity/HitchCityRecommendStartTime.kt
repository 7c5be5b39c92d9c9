/*
 * A per-city record that pairs a suggested time with a message, once for the cross case and once
 * for the not-cross case.
 */
package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Serializable allows Java serialization of instances, and unknown JSON keys are ignored when
 * reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchCityRecommendStartTime(var cityCode: String = "",
                                  var paxCrossSuggestTime: Int = 0,
                                  var paxCrossMsg: String = "",
                                  var paxNotCrossSuggestTime: Int = 0,
                                  var paxNotCrossMsg: String = "") : Serializable
