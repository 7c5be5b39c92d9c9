/*
 * Declares storage for location report rows: read a batch, delete by id, and save one row.
 */
package com.cytavel.hitch.business.report.model.command

import com.cytavel.dbbundle.table.hitch.HitchLocationReportTable

interface LocationReportDBAccessor {
    fun getLocationDataList(): MutableList<HitchLocationReportTable>
    fun delLocationData(id: Long)
    fun saveLocationData(data: HitchLocationReportTable)
}
