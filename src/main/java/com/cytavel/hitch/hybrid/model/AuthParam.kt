/*
 * Holds an auth type parsed from JSON, default 0; unknown fields are ignored.
 */
package com.cytavel.hitch.hybrid.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthParam(var authType: Int = 0)
