/*
 * Driver licence data read by OCR, held as a flat model that the companion convert fills from an
 * OcrGetResponse. Text fields are nullable strings and dates are Long values.
 */
package com.cytavel.express.repo.user.model.res

class OcrInfo {
    var driverLicenseName    : String? = ""
    var driverLicenseNumber  : String? = ""
    var driverLicenseSex     : String? = ""
    var driverLicenseAddress : String? = ""
    var driverLicenseStartDate: Long? = null
    var driverLicenseEndDate: Long? = null
    var driverLicenseVehicleType      : String? = ""
    var driverLicenseFirstIssueDate: Long? = null

    companion object {
        /**
         * Maps fields one to one: issueDate becomes the first-issue date and validStartDate and
         * validEndDate become the validity range, so the response values replace the empty-string
         * defaults.
         */
        fun convert(response: OcrGetResponse): OcrInfo {
            return OcrInfo().also {
                it.driverLicenseName = response.name
                it.driverLicenseNumber = response.number
                it.driverLicenseSex = response.sex
                it.driverLicenseAddress = response.address
                it.driverLicenseVehicleType = response.vehicleType
                it.driverLicenseFirstIssueDate = response.issueDate
                it.driverLicenseStartDate = response.validStartDate
                it.driverLicenseEndDate = response.validEndDate
            }
        }
    }
}
