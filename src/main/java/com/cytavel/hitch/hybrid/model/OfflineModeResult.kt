/*
 * Result type that Jackson maps from JSON, ignoring unknown fields.
 */
package com.cytavel.hitch.hybrid.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class OfflineModeResult(offlineMode:Boolean = false)
