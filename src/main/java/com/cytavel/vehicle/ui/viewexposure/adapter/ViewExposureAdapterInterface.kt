/*
 * Lets an adapter return exposure data for a position, or null if there is none.
 */
package com.cytavel.vehicle.ui.viewexposure.adapter

import com.cytavel.vehicle.ui.viewexposure.model.ViewExposureData

internal interface ViewExposureAdapterInterface {
    /**
     * 根据position找到对应的曝光数据
     */
    fun getViewExposureData(index: Int): ViewExposureData?
}
