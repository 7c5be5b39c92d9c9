/*
 * Response bean for the wallet positions, pairing a list of bottom banners with one card entry.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class WalletPosBean(
    var walletOperationPos: ArrayList<WalletBottomBannerInfo>? = null,
    var walletCardOperationPos: WalletCardOperationPos? = null
)
