/*
 * Holds a JSON object as a mutable map from string keys to any values.
 */
package com.cytavel.hitch.business.model.platform

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FreeCommissionData: HashMap<String, Any?>()
