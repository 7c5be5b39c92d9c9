/*
 * One journey time span given by start and end Long values.
 */
package com.cytavel.hitch.business.model.model.entity

data class ConflictPaxJourney(
    var startTime: Long = 0,
    var endTime: Long = 0
)
