/*
 * Serializable parameter with a URL and two user agent strings, each empty by default; Jackson
 * ignores unknown fields.
 */
package com.cytavel.hitch.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class OpenUrlParam(var url: String = "", var userAgent: String = "", var userAgentExtra: String = "") : Serializable
