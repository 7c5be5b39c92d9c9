package com.cytavel.advertbundle.operationpos

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.operationpos.posfactory.wallet.WalletOperationPos

/** Builds the operation slot of a type and loads it, from its cache first. */
class OperationalPosHelper(private val builder: Builder) {

    fun show(callBack: LoadCallBack) {
        WalletOperationPos(builder.context, builder.posType.walletScene).load(callBack)
    }

    class Builder(val context: Context, val priority: Int, val posType: OperationalPosTypeEnum) {
        var extras: Bundle? = null

        fun withExtras(extras: Bundle?): Builder {
            this.extras = extras
            return this
        }

        fun build() = OperationalPosHelper(this)
    }
}
