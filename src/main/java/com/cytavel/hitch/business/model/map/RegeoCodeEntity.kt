/*
 * Wraps a response status, which defaults to 0, with optional RegeoData.
 */
package com.cytavel.hitch.business.model.map

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON properties here instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RegeoCodeEntity(var status: Int = 0,
                           var data: RegeoData? = null)
