/*
 * Holds a labelled insurance link and its status, and is Serializable so it can be passed as a
 * Java serializable value.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class InsuranceLink(
        var url: String? = "",
        var label: String? = "",
        var status: Int = 1
) : Serializable {

    /**
     * The constructor default status of 1 equals STATUS_UN_INSURE.
     */
    companion object {

        const val STATUS_UN_INSURE = 1

        const val STATUS_INSURED = 2

    }

}
