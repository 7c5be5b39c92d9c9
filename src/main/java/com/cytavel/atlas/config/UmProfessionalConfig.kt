/*
 * Holds seven nullable on/off switches for monitoring features, each true unless set otherwise.
 */
package com.cytavel.atlas.config

data class UmProfessionalConfig(
    var memorySwitch: Boolean? = true,

    var pageSwitch: Boolean? = true,

    var powerSwitch: Boolean? = true,

    var crashSwitch: Boolean? = true,

    var netSwitch: Boolean? = true,

    var launchSwitch: Boolean? = true,

    var anrSwitch: Boolean? = true
)
