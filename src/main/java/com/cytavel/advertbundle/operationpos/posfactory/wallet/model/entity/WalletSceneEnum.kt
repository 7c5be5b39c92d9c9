package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

/** The part of the wallet operation slots a WalletOperationPos renders. */
enum class WalletSceneEnum {
    WALLET_BUY_CARD,
    WALLET_BOTTOM_BANNER
}
