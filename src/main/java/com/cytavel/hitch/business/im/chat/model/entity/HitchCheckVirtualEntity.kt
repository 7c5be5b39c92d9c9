/*
 * Jackson-mapped wrapper around a single virtual number string.
 */
package com.cytavel.hitch.business.im.chat.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Extra JSON keys are ignored, and a missing virtualNumber stays empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchCheckVirtualEntity(var virtualNumber: String = "")
