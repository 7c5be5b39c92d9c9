/*
 * Holds the chosen navigation type name, empty until set; unknown JSON fields are ignored.
 */
package com.cytavel.hitch.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DefaultNavigationParam(var type: String = ""): Serializable
