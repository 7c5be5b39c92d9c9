/*
 * Parameter carrying a type string, empty by default; Jackson ignores unknown fields.
 */
package com.cytavel.hitch.hybrid.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ShowGuideParam(var type: String = "")
