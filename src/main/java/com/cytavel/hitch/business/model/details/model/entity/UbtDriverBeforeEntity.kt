/*
 * Serializable rank and total count, both defaulting to zero; Jackson skips unknown JSON fields.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
 data class UbtDriverBeforeEntity ( var rank:Int = 0,
 var totalNum : Int = 0 ) : Serializable {
}
