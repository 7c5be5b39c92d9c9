/*
 * Holds one wallet bottom banner entry parsed from JSON; unknown fields are skipped and missing
 * ones stay empty strings.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class WalletBottomBannerInfo(
    var guid: String = "",
    var title: String = "",
    var posPicUrl: String = "",
    var url: String = ""
)
