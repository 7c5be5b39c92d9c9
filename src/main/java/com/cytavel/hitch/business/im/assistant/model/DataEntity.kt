package com.cytavel.hitch.business.im.assistant.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** One key/value row of an assistant message; color, when set, colors the value. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DataEntity(var key: String? = null, var value: String? = null, var color: String? = null)
