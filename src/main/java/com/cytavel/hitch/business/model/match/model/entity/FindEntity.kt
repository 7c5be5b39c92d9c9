/*
 * Pairs the detail entries for drivers finding passengers and passengers finding drivers with one
 * hide flag.
 */
package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Either direction is null when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FindEntity(
        var driverFindPax: FindDetailEntity? = null,
        var paxFindDriver: FindDetailEntity? = null,
        /**
         * 是否隐藏
         */
        var grayHide: Boolean = false
)
