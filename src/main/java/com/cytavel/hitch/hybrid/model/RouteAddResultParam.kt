/*
 * Holds one Boolean result with no default; Jackson ignores unknown fields.
 */
package com.cytavel.hitch.hybrid.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RouteAddResultParam(var result:Boolean)
