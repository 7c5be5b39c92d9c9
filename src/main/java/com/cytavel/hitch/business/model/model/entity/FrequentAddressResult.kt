/*
 * Pairs an optional home and company address, each null when absent from the decoded JSON.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FrequentAddressResult(
    var homeAddress: FrequentAddress? = null,
    var companyAddress: FrequentAddress? = null
)
