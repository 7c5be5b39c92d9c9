package com.cytavel.advertbundle.operationpos

import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletSceneEnum

/** The operation slots that OperationalPosHelper builds, each with the wallet scene it renders. */
enum class OperationalPosTypeEnum(val walletScene: WalletSceneEnum) {
    WALLET_BUY_CARD_VIEW(WalletSceneEnum.WALLET_BUY_CARD),
    WALLET_BOTTOM_BANNER_VIEW(WalletSceneEnum.WALLET_BOTTOM_BANNER)
}
