/*
 * A two-level map from string keys to integer values, which Jackson reads from JSON as a plain map
 * subclass.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class LocationPermissionRuleInfo : HashMap<String, HashMap<String, Int>>()
