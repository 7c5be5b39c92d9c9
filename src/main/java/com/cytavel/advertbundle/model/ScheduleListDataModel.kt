/*
 * Serializable wrapper for a nullable list of ScheduleModel alarms.
 */
package com.cytavel.advertbundle.model

import java.io.Serializable

data class ScheduleListDataModel(var alarms: List<ScheduleModel>? = null) : Serializable
