/*
 * Named list type, so Jackson can bind a JSON array of route points without generic type
 * information.
 */
package com.cytavel.hitch.business.model.details.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RoutePathList : ArrayList<RoutePathInfo>()
