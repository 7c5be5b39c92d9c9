/*
 * Holds optional hitch and taxi photo sets; either may be null.
 */
package com.cytavel.hitch.business.economic.common.model.entity

data class EcoRegisterConfigResult(
    var hitchPhotos: PhotoInfo? = null,
    var taxiPhotos: PhotoInfo? = null
)
