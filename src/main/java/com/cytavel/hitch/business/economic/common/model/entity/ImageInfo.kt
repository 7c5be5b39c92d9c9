/*
 * Groups up to three ImageDetail entries by position: top, middle, bottom.
 */
package com.cytavel.hitch.business.economic.common.model.entity

data class ImageInfo(
    var top: ImageDetail? = null,
    var middle: ImageDetail? = null,
    var bottom: ImageDetail? = null
)
