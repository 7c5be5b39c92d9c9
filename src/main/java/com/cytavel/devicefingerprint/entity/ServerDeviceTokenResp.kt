package com.cytavel.devicefingerprint.entity

import java.io.Serializable

/** The app server's answer to the device token: the hello token that later requests carry. */
class ServerDeviceTokenResp : Serializable {
    var helloToken: String? = null
}
