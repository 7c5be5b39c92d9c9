/*
 * Named ArrayList subclass of DriverSyncDisplayInfo, giving the list a concrete type with unknown
 * properties ignored.
 */
package com.cytavel.hitch.business.model.report.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverSyncDisplayJourneyInfo : ArrayList<DriverSyncDisplayInfo>()
