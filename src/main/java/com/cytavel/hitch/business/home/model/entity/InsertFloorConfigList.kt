/*
 * ArrayList subclass of InsertFloorConfig that keeps the element type in its class signature for
 * Jackson.
 */
package com.cytavel.hitch.business.home.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class InsertFloorConfigList : ArrayList<InsertFloorConfig>()
