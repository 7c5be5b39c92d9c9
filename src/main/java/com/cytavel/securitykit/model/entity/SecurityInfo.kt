/*
 * Serializable value holding an encrypt list, public key and token, all defaulting empty.
 */
package com.cytavel.securitykit.model.entity

import java.io.Serializable

data class SecurityInfo(
    val encryptList: ArrayList<String> = arrayListOf(),
    val pubKey: String? = "",
    val kToken: String? = ""
): Serializable {

}
