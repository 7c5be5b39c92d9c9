/*
 * Serializable parameter holding a scheme URL, empty by default; Jackson ignores unknown fields.
 */
package com.cytavel.hitch.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class OpenThirdAppParam(var schemeUrl: String = "") : Serializable
