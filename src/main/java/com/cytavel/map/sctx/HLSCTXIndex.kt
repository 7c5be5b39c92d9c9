package com.cytavel.map.sctx

/**
 * 权重
 */
object HLSCTXIndex {

    /**
     * 权重-1
     */
    const val WEIGHT_MINUS_1 = -1f

    /**
     * 权重-2
     */
    const val WEIGHT_MINUS_2 = -2f

    /**
     * 权重-3
     */
    const val WEIGHT_MINUS_3 = -3f

    /**
     * 权重5
     */
    const val WEIGHT_5 = 5f

    /**
     * 权重15
     */
    const val WEIGHT_15 = 15f

    /**
     * 权重20
     */
    const val WEIGHT_20 = 20f

    /**
     * 权重30
     */
    const val WEIGHT_30 = 30f

    /**
     * 权重35
     */
    const val WEIGHT_35 = 35f
}
