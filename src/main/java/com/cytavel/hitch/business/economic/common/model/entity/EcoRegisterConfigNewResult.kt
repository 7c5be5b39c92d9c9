/*
 * Holds optional hitch and economic guide images, each defaulting to null.
 */
package com.cytavel.hitch.business.economic.common.model.entity

data class EcoRegisterConfigNewResult(
    var hitchGuide: ImageInfo? = null,
    var economicGuide: ImageInfo? = null
)
