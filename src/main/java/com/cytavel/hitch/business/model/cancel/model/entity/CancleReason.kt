/*
 * Holds one selectable cancel reason read from JSON, skipping unknown properties; checked keeps
 * whether it is selected.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CancleReason(var reasonId: Int = -1,
                        var content: String = "",
                        var checked: Boolean = false)
