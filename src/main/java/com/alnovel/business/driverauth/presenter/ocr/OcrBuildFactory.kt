/*
 * Chooses which IOcrHandle implementation handles an OcrActionModel, based on its uploadType, and
 * passes the context and action through.
 */
package com.alnovel.business.driverauth.presenter.ocr

import android.content.Context
import com.alnovel.business.driverauth.handle.IOcrHandle
import com.alnovel.business.driverauth.handle.OcrCarHandleImpl
import com.alnovel.business.driverauth.handle.OcrDrivingLicenceHandleImpl
import com.alnovel.business.driverauth.handle.OcrVehicleBackHandleImpl
import com.alnovel.business.driverauth.handle.OcrVehicleHandleImpl
import com.alnovel.business.driverauth.model.OcrActionModel

object OcrBuildFactory {

    fun createHandle(context: Context, currentAction: OcrActionModel): IOcrHandle {
        // Compares uploadType's string form with the type codes. "4" maps to OcrVehicleHandleImpl,
        // "5" to OcrCarHandleImpl and "6" to OcrVehicleBackHandleImpl. Every other value,
        // including "1" to "3" and unknown codes, falls through to OcrDrivingLicenceHandleImpl.
        return when (currentAction.uploadType.toString()) {
            OcrPresenter.TYPE_VEHICLE_LICENSE_BACK.toString() -> {
                OcrVehicleHandleImpl(context, currentAction)
            }
            OcrPresenter.TYPE_CAR.toString() -> {
                // 车辆拍照
                OcrCarHandleImpl(context, currentAction)
            }
            OcrPresenter.TYPE_CAR_BACK.toString() -> {
                OcrVehicleBackHandleImpl(context, currentAction)
            }

            else -> {
                OcrDrivingLicenceHandleImpl(context, currentAction)
            }
        }
    }
}
