package com.cytavel.userbundle.business.login.model.entity

/**
 * The credential an account left on this device for the device login: the encrypted string the
 * backend checks, and the masked mobile, sex (0 man, 1 woman) and avatar the popup shows.
 */
class DeviceCredential {
    var encryptString: String? = null
    var mobile: String? = null
    var sex: Int? = null
    var avatar: String? = null
}
