/*
 * Holds three integer counts in a Serializable, Jackson-bound data class; any field missing from
 * the JSON keeps its default of 5, 0 or 1.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverReceiveOrderInfoV2(var pkTime : Int = 5,
                                    var pkRealDriverCount : Int = 0, // 实际司机数
                                    var randomDriverCount : Int = 1
) : Serializable {}
