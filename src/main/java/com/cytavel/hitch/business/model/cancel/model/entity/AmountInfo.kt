/*
 * Carries a nullable blame amount that defaults to 0 and ignores unknown JSON fields.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AmountInfo(var blameAmount: Int? = 0)
