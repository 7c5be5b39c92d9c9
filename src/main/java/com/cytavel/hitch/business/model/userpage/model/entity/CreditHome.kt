/*
 * Data holder for a credit home payload. Every property has a default, so Jackson can build it
 * with no arguments, and unknown fields are ignored. Being Serializable, it can be passed wherever
 * Java serialization is accepted.
 */
package com.cytavel.hitch.business.model.userpage.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CreditHome(
        var creditScore: Float = 0f,
        var tag: String = "",
        var describe: String = "",
        var advice: String = "",
        var url: String = "",
        var lastUpdateTime: Long = 0L,
        var rule: String = "",
        var ruleList: ArrayList<String> = arrayListOf(),
        var level: Int = 0,
        var pop: Boolean = false,
        var remind: String = ""
) : Serializable
