/*
 * Tab visibility flag, hidden by default, plus a nullable tab name defaulting to empty.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class XTabInfo(var show: Boolean = false, var tabName: String? = "")
