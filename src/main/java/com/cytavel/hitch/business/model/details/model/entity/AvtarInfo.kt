/*
 * Avatar URL and index pair, defaulting to empty and 0. Jackson ignores unknown properties.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AvtarInfo(var avatarUrl: String = "", var avatarIndex: Int = 0)
