/*
 * Parameter where show defaults to true and title and params default to empty strings.
 */
package com.cytavel.hitch.hybrid.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SiNanParam(var show: Boolean = true, var title: String = "",var params:String = "")
