package com.cytavel.hotfix.entity

import java.io.Serializable

/**
 * A patch that the hotfix server offers: its release, the file to download and the file's MD5.
 * isDestroy set to true withdraws the installed patch. appVersion is the app version the patch was
 * saved under.
 */
class PatchInfo : Serializable {
    var releaseId: String? = null
    var patchMD5: String? = null
    var downloadUrl: String? = null
    var appVersion: String? = null
    var isDestroy: Boolean? = null
}
