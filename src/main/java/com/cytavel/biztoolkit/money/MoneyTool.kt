package com.cytavel.biztoolkit.money

import java.math.BigDecimal

object MoneyTool {

    /** A price in fen shown in yuan, without trailing zeros: 1250 gives "12.5", 1200 gives "12". */
    fun formatPrice(priceInFen: Int?): String? {
        priceInFen ?: return null
        return BigDecimal(priceInFen).movePointLeft(2).stripTrailingZeros().toPlainString()
    }
}
