/*
 * Exposes one entry point that forwards a location upload to the shared trajectory report module.
 */
package com.cytavel.business.productcenter.location

import com.cytavel.hlph.trajectoryreport.HLPHTrajectoryReportModule

object EcoPaxLocationUploadHelper {

    /**
     * 上报定位
     */
    fun uploadLocation() {
        HLPHTrajectoryReportModule.instance.uploadLocation();
    }
}
