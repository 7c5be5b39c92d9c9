/*
 * Holds the wallet card operation-position entry from JSON; unknown fields are skipped and every
 * absent field stays an empty string.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class WalletCardOperationPos(
    var guid: String = "",
    var title: String = "",
    var url: String = "",
    var btnTitle: String = "",
    var frontTitle: String = ""
)
