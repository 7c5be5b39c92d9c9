package com.cytavel.vehicle.ui.viewexposure.model

/**
 * What ViewExposureHelper tracks for an exposed list item: a page-view event under [categoryId]
 * and [pageId], with [params] as its business info.
 */
data class ViewExposureData(
    val categoryId: String?,
    val pageId: String?,
    val params: Map<String, String>? = null
)
